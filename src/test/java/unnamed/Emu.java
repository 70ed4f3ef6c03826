package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's in-JVM device for the tests, with the whole MIDlet started on it when asked. */
public final class Emu {
	/**
	 * Each boot replaces these statics; tests read them after start.
	 */
	public static NoUiDisplayComponent display;
	public static Common common;
	/** the last URL the MIDlet asked the platform to open */
	public static String request;

	/** The device only (images, fonts, record stores in memory), 240x320. */
	public static void device() {
		boot(false);
	}

	/** GameApp started from the JAD on the device: the title screen is up and painted. */
	public static void start() {
		boot(true);
		waitFor(new Check() {
			public boolean ok() {
				// Waits up to 10 seconds for the title screen's resources.
				return SnookerGameScreen.instance != null && SnookerGameScreen.instance.resourcesLoaded;
			}
		}, 10000);
	}

	private static void boot(boolean midlet) {
		display = new NoUiDisplayComponent();
		final InputMethod input = new J2SEInputMethod();
		final FontManager fonts = new J2SEFontManager();
		common = new Common(new EmulatorContext() {
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return Emu.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				request = url;
				// The URL is only recorded for the tests; the MIDlet is told false.
				return false;
			}
		});
		// Both boot modes get record stores in memory and a 240x320 device.
		List params = new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--resizableDevice", "240", "320" }));
		// Only a MIDlet boot gets the JAD, whose path the system property jad can change, and the
		// GameApp class to start.
		if (midlet)
			params.addAll(Arrays.asList(new String[] { "--usesystemclassloader", "--propertiesjad",
					System.getProperty("jad", "target/snooker.jad"), "com.dorbeno.j2me.game.GameApp" }));
		common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		if (midlet)
			common.initMIDlet(true);
	}

	/** Presses and releases a key, then waits for a few frames. */
	public static void press(ButtonName button) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(J2SEDeviceButtonsHelper.getButton(button), '\0');
		input.buttonReleased(J2SEDeviceButtonsHelper.getButton(button), '\0');
		// The 150 ms gives the MIDlet frames to react before the caller checks.
		sleep(150);
	}

	/** Presses a key and holds it for the given time. */
	public static void hold(ButtonName button, int ms) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(J2SEDeviceButtonsHelper.getButton(button), '\0');
		sleep(ms);
		input.buttonReleased(J2SEDeviceButtonsHelper.getButton(button), '\0');
		sleep(100);
	}

	/**
	 * Waits until the menu screen has settled (its items in place, selections taken). Between a menu going out
	 * and the next coming in, the frame reads as settled for a moment: so it is looked at again a while later.
	 */
	public static void settle() {
		Check settled = new Check() {
			public boolean ok() {
				return BaseScreen.inputMode == 1;
			}
		};
		// At most two rounds of up to 5 seconds each; the second runs only if the state fell back
		// during the 100 ms pause.
		for (int i = 0; i < 2; ++i) {
			waitFor(settled, 5000);
			sleep(100);
			if (settled.ok())
				break;
		}
	}

	public interface Check {
		boolean ok();
	}

	public static boolean waitFor(Check check, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (check.ok())
				return true;
			sleep(20);
		}
		// One last check after the deadline; a timeout returns false rather than failing.
		return check.ok();
	}

	public static void sleep(int ms) {
		// An interrupt just ends the sleep early.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
