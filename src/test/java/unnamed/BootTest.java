package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dorbeno.j2me.game.GameApp;

public class BootTest {
	@Test
	public void startsOnTheTitleAndAKeyAsksForSound() {
		Emu.start();
		assertEquals(0, GameApp.bootState);
		Emu.press(org.microemu.device.impl.ButtonName.SELECT);
		assertTrue(Emu.waitFor(new Emu.Check() {
			public boolean ok() {
				return GameApp.bootState == 1 && BaseScreen.currentScreen == SnookerGameScreen.instance.dialogScreen;
			}
		}, 3000));
	}
}
