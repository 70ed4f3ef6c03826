/*
 * Copies the built JAD to a temporary file, adds operator keys to the copy and points the "jad"
 * system property at it before starting the emulator. With those keys, HELP gains a MORE GAMES
 * item. Choosing that item shows the prompt in upper case, and confirming it sends the URL request
 * and ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.lib.sys.Application;

/** With Operator-Mode 1 in the JAD, HELP offers GET MORE GAMES, asks the prompt and opens the URL. */
public class OperatorTest {
	@Test
	public void getMoreGamesAsksThenOpensTheUrlAndQuits() throws Exception {
		File jad = File.createTempFile("operator", ".jad");
		FileWriter w = new FileWriter(jad);
		// The base JAD comes from the "jad" property if it is set, and from target/snooker.jad if
		// not.
		w.write(new String(Files.readAllBytes(Paths.get(System.getProperty("jad", "target/snooker.jad"))), "UTF-8"));
		w.write("Operator-Mode: 1\nOperator-URL: http://games.example/more\nOperator-Menu: More games\n"
				+ "Operator-Prompt-en: Visit \\u0047ames?\n");
		w.close();
		// This must be set before Emu.start so that the emulator loads the edited JAD. The
		// property stays set for the rest of the JVM.
		System.setProperty("jad", jad.getPath());
		Emu.start();
		// SELECT passes the title, and SOFT2 answers the sound prompt.
		Emu.press(ButtonName.SELECT);
		Emu.press(ButtonName.SOFT2);
		Emu.settle();
		Menu help = SnookerGameScreen.helpMenu;
		MenuItem item = SnookerGameScreen.getMoreGamesItem;
		assertTrue(help.items.contains(item));
		assertEquals("MORE GAMES", ((TextBox) item.content).text);
		// Pushes HELP straight onto the screen stack rather than reaching it through the main
		// menu.
		SnookerGameScreen.instance.pushScreen(help);
		Emu.settle();
		while (help.getSelected() != item)
			Emu.press(ButtonName.DOWN);
		Emu.press(ButtonName.SELECT);
		assertSame(SnookerGameScreen.instance.dialogScreen, BaseScreen.currentScreen);
		assertEquals("VISIT GAMES?", MenuTest.text(((ScrollPanel) BaseScreen.currentScreen).text));
		Emu.press(ButtonName.SOFT1);
		assertEquals("http://games.example/more", Emu.request);
		assertNull("mode 1 quits once the page opens", Application.instance);
	}
}
