package com.espressif.esp_idf;

/**
 * Stand-in for the ESP32's restart into its boot partition.
 */
public class esp_system {

	public static void esp_restart() {
		int running = esp_ota_ops.running = esp_ota_ops.boot;
		System.out.println("esp_restart: running ota_" + (running - 1) + ", " + esp_ota_ops.images[running].length + " bytes");
	}
}
