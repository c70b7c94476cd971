/*
 * Launches the app through main, finds the showing Main frame and checks the packed panel is 800
 * by 480. It then paints the panel once into a mock Graphics to check that the main menu, debug
 * flags, stats and cursor are drawn.
 */
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import org.junit.Test;

//
//	起動するとMainPanelを載せたウィンドウにメインメニューが出る
//
public class MainTest{
	@Test
	public void start() throws Exception{
		Main.main(new String[0]);
		Main frame = null;
		for(Frame f : Frame.getFrames())
			if(f instanceof Main && f.isShowing()) frame = (Main)f;
		assertNotNull(frame);
		MainPanel panel = (MainPanel)frame.getContentPane().getComponent(0);
		assertEquals(800,panel.getWidth());
		assertEquals(480,panel.getHeight());

		Graphics g = mock(Graphics.class,RETURNS_SELF);
		panel.paintComponent(g);
		verify(g).drawString("Registration",50,50);
		verify(g).drawString("flag_Main=true",482,64);
		verify(g).drawString("STR=0",676,64);
		verify(g,atLeastOnce()).drawString("Bonus=10",676,192);
		verify(g).drawImage(any(Image.class),eq(34),eq(34),eq(panel));
	}
}
