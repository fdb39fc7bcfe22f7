import com.bravetor.device.espressif.ESP32FirmwareProgrammer;

import java.io.FileInputStream;

/**
 * Plays the update service's part on the file named by the argument.
 */
public class UpdateFirmware {

	public static void main(String[] args) throws Exception {
		ESP32FirmwareProgrammer programmer = new ESP32FirmwareProgrammer();
		programmer.initialize();
		try (FileInputStream in = new FileInputStream(args[0])) {
			byte[] chunk = new byte[1024];
			for (int n; (n = in.read(chunk)) > 0;) {
				programmer.write(chunk, 0, n);
			}
		}
		programmer.finish();
		programmer.reset();
	}
}
