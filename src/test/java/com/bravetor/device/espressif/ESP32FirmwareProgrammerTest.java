/*
 * Drives ESP32FirmwareProgrammer against the in-memory OTA stub. It checks which slot runs after
 * reset, recovery from a rejected image, and argument errors. Stub state is static, so it carries
 * over between tests.
 */
package com.bravetor.device.espressif;

import static org.junit.Assert.*;

import com.espressif.esp_idf.esp_ota_ops;

import java.io.IOException;

import org.junit.Test;

/**
 * Tests {@link ESP32FirmwareProgrammer}.
 */
public class ESP32FirmwareProgrammerTest {

	private final ESP32FirmwareProgrammer programmer = new ESP32FirmwareProgrammer();

	/**
	 * Writes in 1024-byte chunks, so a 3000-byte image goes as 1024, 1024 and 952 bytes.
	 */
	private void update(byte[] image) throws IOException {
		programmer.initialize();
		for (int offset = 0; offset < image.length; offset += 1024) {
			programmer.write(image, offset, Math.min(1024, image.length - offset));
		}
		programmer.finish();
	}

	@Test
	public void updateRunsAfterReset() throws IOException {
		byte[] image = new byte[3000];
		image[0] = (byte) 0xE9;
		int before = esp_ota_ops.running;
		update(image);
		programmer.reset();
		assertNotEquals(before, esp_ota_ops.running);
		assertArrayEquals(image, esp_ota_ops.images[esp_ota_ops.running]);
	}

	@Test
	public void updateRetriedAfterInvalidImage() throws IOException {
		// A one-byte zero image fails the stub's 0xE9 check, so esp_ota_end returns 0x1503, which
		// is 5379 in decimal.
		assertEquals("ESP-IDF:E=5379", assertThrows(IOException.class, () -> update(new byte[1])).getMessage());
		// The same programmer must then complete a good update after the failed one.
		updateRunsAfterReset();
	}

	@Test
	public void reportsErrors() throws IOException {
		byte[] buffer = new byte[1];
		assertThrows(NullPointerException.class, () -> programmer.write(null, 0, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> programmer.write(buffer, 1, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> programmer.write(buffer, 1, Integer.MAX_VALUE));
		programmer.write(buffer, 1, 0); // no session: fails if written
		assertEquals("Invalid OTA partition", assertThrows(IOException.class, programmer::finish).getMessage());
	}
}
