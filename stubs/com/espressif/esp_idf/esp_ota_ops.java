/*
 * Slots live in static arrays; esp_ota_end checks only a leading 0xE9 byte, unlike ESP-IDF's full
 * image verification.
 */
package com.espressif.esp_idf;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the ESP32's OTA flash, in memory: ota_0 (handle 1) runs at start, ota_1 is handle 2.
 */
public class esp_ota_ops {

	public static byte[][] images = new byte[3][0];
	public static int running = 1;
	static int boot = 1;
	private static int session;
	private static ByteArrayOutputStream image;

	public static int esp_ota_get_next_update_partition(int startFrom) {
		return 3 - running;
	}

	public static int esp_ota_begin(int partition, int imageSize) {
		session = partition;
		image = new ByteArrayOutputStream();
		return 0;
	}

	public static int esp_ota_write(byte[] data, int offset, int length) {
		if (image == null) {
			return 0x102; // ESP_ERR_INVALID_ARG
		}
		image.write(data, offset, length);
		return 0;
	}

	public static int esp_ota_end() {
		byte[] data = image.toByteArray();
		image = null;
		if (data.length == 0 || data[0] != (byte) 0xE9) {
			return 0x1503; // ESP_ERR_OTA_VALIDATE_FAILED
		}
		images[session] = data;
		return 0;
	}

	public static int esp_ota_set_boot_partition(int partition) {
		boot = partition;
		return 0;
	}
}
