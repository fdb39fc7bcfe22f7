package com.bravetor.device.espressif;

import com.espressif.esp_idf.esp_ota_ops;
import com.espressif.esp_idf.esp_system;

import ej.firmwareupdate.IFirmwareProgrammer;

import java.io.IOException;

/**
 * Implementation of {@link IFirmwareProgrammer} for Espressif devices.
 *
 */
public class ESP32FirmwareProgrammer implements IFirmwareProgrammer {

	private static final String INVALID_OTA_PARTITION = "Invalid OTA partition"; //$NON-NLS-1$

	private static final String ESP_IDF_ERROR_PREFIX = "ESP-IDF:E="; //$NON-NLS-1$

	/**
	 * Represents C NULL value. Useful to avoid magic number.
	 */
	private static final int C_NULL_VALUE = 0;

	/**
	 * Partition handle.
	 */
	private int partitionHandle = C_NULL_VALUE;

	@Override
	public void initialize() throws IOException {
		if (partitionHandle == C_NULL_VALUE) {
			// Will return NULL if no OTA partition was found
			partitionHandle = esp_ota_ops.esp_ota_get_next_update_partition(C_NULL_VALUE);

			if (partitionHandle == C_NULL_VALUE) {
				throw new IOException(INVALID_OTA_PARTITION);
			}

			// -1 tells ESP-IDF the image size is unknown.
			int err = esp_ota_ops.esp_ota_begin(partitionHandle, -1);
			if (err != C_NULL_VALUE) {
				partitionHandle = C_NULL_VALUE;
				throw new IOException(ESP_IDF_ERROR_PREFIX + err);
			}
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// Validate
		if (buffer == null) {
			throw new NullPointerException();
		}
		// The sum check below catches int overflow, e.g. offset 10 with length Integer.MAX_VALUE
		// wraps negative.
		if ((offset < 0) || (offset > buffer.length) || (length < 0) || ((offset + length) > buffer.length)
				|| ((offset + length) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (length == C_NULL_VALUE) {
			return;
		}

		// Write to flash
		int err = esp_ota_ops.esp_ota_write(buffer, offset, length);
		if (err != C_NULL_VALUE) {
			throw new IOException(ESP_IDF_ERROR_PREFIX + err);
		}
	}

	@Override
	public void finish() throws IOException {
		int partition = partitionHandle;
		// Cleared even when finishing fails
		partitionHandle = C_NULL_VALUE;
		if (partition == C_NULL_VALUE) {
			throw new IOException(INVALID_OTA_PARTITION);
		}
		// Verify and finish flash write
		int err = esp_ota_ops.esp_ota_end();
		if (err != C_NULL_VALUE) {
			throw new IOException(ESP_IDF_ERROR_PREFIX + err);
		}

		// Set boot partition
		err = esp_ota_ops.esp_ota_set_boot_partition(partition);
		if (err != C_NULL_VALUE) {
			throw new IOException(ESP_IDF_ERROR_PREFIX + err);
		}
	}

	@Override
	public void reset() throws IOException {
		esp_system.esp_restart();
	}

}
