package ej.firmwareupdate;

import java.io.IOException;

/**
 * Stand-in for the firmware update library's interface.
 */
public interface IFirmwareProgrammer {

	void initialize() throws IOException;

	void write(byte[] buffer, int offset, int length) throws IOException;

	void finish() throws IOException;

	void reset() throws IOException;
}
