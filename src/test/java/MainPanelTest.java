/*
 * Drives MainPanel's game loop from the test thread by calling its key listener methods directly,
 * sleeping after each so the loop can consume the press. It reads results back by painting into a
 * Mockito Graphics and collecting every drawString call as text@x,y. Name dialogs are found among
 * open windows and answered on the Swing event thread. Helpers build on each other: key and press
 * feed input, screen, at and bonus read output, and newChara and spend walk a character to
 * Chara.... Each test gets a fresh panel from setUp.
 */
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.mockito.invocation.Invocation;

//
//	キー操作でキャラ登録の流れを確かめる
//	(MainPanelのゲームループにキーを送り、描画内容を読む)
//
public class MainPanelTest{
	private MainPanel panel;
	/**
	 * Mock from the latest screen call, so verify(g) checks only that most recent paint; tests
	 * call screen or shows right before verifying.
	 */
	private Graphics g;

	@Before
	public void setUp(){
		panel = new MainPanel();
	}

	//
	//	キーを押す・離す(ループが処理するまで待つ)
	//
	private KeyEvent event(int id,int code){
		return new KeyEvent(panel,id,0,0,code,KeyEvent.CHAR_UNDEFINED);
	}
	/**
	 * Sends a press with no release, for when the release must reach the name dialog instead; the
	 * 100 ms sleep gives the loop time to act on it.
	 */
	private void press(int code) throws Exception{
		panel.keyPressed(event(KeyEvent.KEY_PRESSED,code));
		Thread.sleep(100);
	}
	/**
	 * A full press and release, which the loop should count as exactly one step.
	 */
	private void key(int code) throws Exception{
		panel.keyPressed(event(KeyEvent.KEY_PRESSED,code));
		panel.keyReleased(event(KeyEvent.KEY_RELEASED,code));
		Thread.sleep(100);
	}
	private void keys(int code,int n) throws Exception{
		for(int i = 0;i < n;i++) key(code);
	}

	//
	//	画面に描かれた文字列を「文字列@x,y」で集める
	//
	private List<String> screen(){
		// RETURNS_SELF makes Graphics methods that return Graphics hand back this same mock, so
		// drawing on a derived context is still recorded.
		g = mock(Graphics.class,RETURNS_SELF);
		panel.paintComponent(g);
		List<String> s = new ArrayList<String>();
		for(Invocation i : mockingDetails(g).getInvocations())
			if(i.getMethod().getName().equals("drawString"))
				s.add(i.getArgument(0) + "@" + i.getArgument(1) + "," + i.getArgument(2));
		return s;
	}
	private boolean shows(String s){
		return screen().contains(s);
	}
	//	(x,y)に描かれた文字列
	private String at(int x,int y){
		// Returns the first string drawn at exactly (x,y), cutting at the last '@' so text that
		// itself contains '@' survives, or null when nothing is drawn there.
		for(String s : screen())
			if(s.endsWith("@" + x + "," + y)) return s.substring(0,s.lastIndexOf('@'));
		return null;
	}
	private int bonus(){
		// Bonus figure on the creation screen; throws if nothing is drawn at that spot.
		return Integer.parseInt(at(150,162));
	}

	//
	//	名前入力ダイアログに答える(nullはCancel)
	//
	private void answer(final String name) throws Exception{
		JDialog d = null;
		// Polls up to 250 times at 20 ms, about 5 seconds, for any showing JDialog.
		for(int t = 0;d == null && t < 250;t++){
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing()) d = (JDialog)w;
			Thread.sleep(20);
		}
		assertNotNull("名前入力ダイアログが出ない",d);
		final JDialog dialog = d;
		// Buttons and the text field are touched on the event thread; index 0 is taken as OK and 1
		// as Cancel, following depth-first component order.
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				List<Component> buttons = find(dialog,AbstractButton.class,new ArrayList<Component>());
				if(name == null){
					((AbstractButton)buttons.get(1)).doClick();
				}else{
					((JTextField)find(dialog,JTextField.class,new ArrayList<Component>()).get(0)).setText(name);
					((AbstractButton)buttons.get(0)).doClick();
				}
			}
		});
		while(dialog.isShowing()) Thread.sleep(20);
		// After the dialog closes, gives the loop time to act on the answer.
		Thread.sleep(100);
	}
	/**
	 * Depth-first walk that adds every descendant of the given type to found, in the order each
	 * container lists its children.
	 */
	private List<Component> find(Container c,Class<?> type,List<Component> found){
		for(Component child : c.getComponents()){
			if(type.isInstance(child)) found.add(child);
			if(child instanceof Container) find((Container)child,type,found);
		}
		return found;
	}

	//	メインメニューからNewを選び名前を入力する
	//	(ダイアログがSpaceを離したことを受け取る)
	private void newChara(String name) throws Exception{
		// The first Space picks Registration on the main menu; the second is left pressed to pick
		// New, and its release goes to the dialog.
		key(KeyEvent.VK_SPACE);
		press(KeyEvent.VK_SPACE);
		answer(name);
	}

	//	ボーナスをSTRから順に全部振ってChara...へ
	private void spend() throws Exception{
		// Each row gets ten Rights and then a Down; the loop stops as soon as the bonus reads
		// zero.
		for(int row = 0;row < 6 && bonus() > 0;row++){
			keys(KeyEvent.VK_RIGHT,10);
			key(KeyEvent.VK_DOWN);
		}
		keys(KeyEvent.VK_DOWN,6);
	}

	//
	//	カーソルとRegistration・Back(1回押すと1歩だけ)
	//
	@Test
	public void registrationAndBack() throws Exception{
		// A held Space with no release still counts once and opens the registration menu.
		press(KeyEvent.VK_SPACE);
		Thread.sleep(200);
		assertTrue(shows("New@50,50"));
		assertTrue(shows("Back@50,66"));
		assertTrue(shows("flag_Registration=true@482,80"));
		verify(g).drawRect(27,32,162,43);
		panel.keyReleased(event(KeyEvent.KEY_RELEASED,KeyEvent.VK_SPACE));

		// Two Downs leave the cursor at y 50, beside Back at 66, so it does not move past the last
		// item.
		keys(KeyEvent.VK_DOWN,2);
		screen();
		verify(g).drawImage(any(Image.class),eq(34),eq(50),eq(panel));

		key(KeyEvent.VK_SPACE);
		assertTrue(shows("Registration@50,50"));
		assertTrue(shows("flag_Main=true@482,64"));
		verify(g).drawRect(27,32,162,27);
		verify(g).drawImage(any(Image.class),eq(34),eq(34),eq(panel));
	}

	//
	//	名前を入力するとキャラ作成画面になる
	//
	@Test
	public void nameOpensCreation() throws Exception{
		// Reads the starting value from the Bonus=N debug text; for Bonus=10, substring(6) gives
		// 10.
		int base = Integer.parseInt(at(676,192).substring(6));
		newChara("Alice");
		assertTrue(shows("Alice@100,194"));
		assertTrue(shows("STR@50,50"));
		assertTrue(shows("Chara...@50,146"));
		assertTrue(shows("BONUS@50,162"));
		assertTrue(shows("9@150,50"));
		assertTrue(shows("9@150,242"));
		assertTrue(shows("flag_newRegist=true@482,96"));
		// The bonus after naming must fall in a range that starts at the value read before.
		assertTrue(bonus() >= base && bonus() <= base + 4 + 19);
		assertTrue(shows("Bonus=" + bonus() + "@676,192"));
	}

	//
	//	Rightでステータスを上げ、Leftで戻す
	//
	@Test
	public void pointsMove() throws Exception{
		newChara("Alice");
		int b = bonus();
		key(KeyEvent.VK_DOWN);
		// Raises the second stat, so its value at y 66, its copy at y 258 and the VIT debug text
		// all read 10, and one bonus point is used.
		key(KeyEvent.VK_RIGHT);
		assertEquals("10",at(150,66));
		assertEquals("10",at(150,258));
		assertTrue(shows("VIT=10@676,80"));
		assertEquals(b - 1,bonus());
		key(KeyEvent.VK_LEFT);
		assertEquals("9",at(150,66));
		assertEquals(b,bonus());
	}

	//
	//	ステータスが条件を満たすと職業が現れ、その条件を表示する
	//
	@Test
	public void classesOpen() throws Exception{
		newChara("Alice");
		// With STR at 11, Soldier is not shown; the third Right reaches 12 and shows it, matching
		// the STR>=12 condition drawn later.
		keys(KeyEvent.VK_RIGHT,2);
		assertFalse(shows("Soldier@232,50"));
		key(KeyEvent.VK_RIGHT);
		assertTrue(shows("Soldier@232,50"));
		assertTrue(shows("flag_Soldier=true@482,224"));

		spend();
		key(KeyEvent.VK_SPACE);
		assertTrue(shows("flag_selectChara=true@482,112"));
		assertTrue(shows("STR>=12@266,194"));
		verify(g).drawImage(any(Image.class),eq(200),eq(34),eq(panel));
		// Nine Downs put the cursor at y 146, and no condition text is drawn for that row.
		keys(KeyEvent.VK_DOWN,9);
		screen();
		verify(g).drawImage(any(Image.class),eq(200),eq(146),eq(panel));
		assertNull(at(266,194));
	}

	//
	//	キャラを保存すると登録メニューに戻り初期化される
	//
	@Test
	public void charaSaved() throws Exception{
		newChara("Alice");
		spend();
		// The six stat values as drawn, joined in order to match the saved record line.
		String stats = at(150,50) + at(150,66) + at(150,82) + at(150,98) + at(150,114) + at(150,130);
		// The first Space opens class selection; the second picks the class under the cursor,
		// Soldier here.
		key(KeyEvent.VK_SPACE);
		key(KeyEvent.VK_SPACE);
		assertTrue(shows("Alice" + stats + "Soldier@482,386"));
		assertTrue(shows("New@50,50"));
		assertTrue(shows("flag_Registration=true@482,80"));
		assertTrue(shows("flag_isName=false@482,176"));
		assertTrue(shows("flag_Soldier=false@482,224"));
		assertTrue(shows("STR=0@676,64"));
	}

	//
	//	名前の規則: Cancel・空・先頭が空白は受け付けない、6文字は5文字に
	//
	@Test
	public void nameRules() throws Exception{
		key(KeyEvent.VK_SPACE);
		// Cancel, an empty name, a leading ASCII space and a leading ideographic space must all be
		// refused.
		String[] refused = {null,""," Bob","\u3000Bob"};
		for(String name : refused){
			press(KeyEvent.VK_SPACE);
			answer(name);
			assertTrue(name,shows("New@50,50"));
			assertTrue(name,shows("flag_Registration=true@482,80"));
			assertTrue(name,shows("flag_isName=false@482,176"));
		}
		press(KeyEvent.VK_SPACE);
		// A six-letter name is cut to its first five letters.
		answer("Alicia");
		assertTrue(shows("Alici@100,194"));
	}

	//
	//	ステータスの規則: 初期値より下げない、18を超えない(ボーナスも減らない)、
	//	ボーナス0で上げない
	//
	@Test
	public void pointRules() throws Exception{
		newChara("Alice");
		int b = bonus();
		// Left at the starting value of 9 is refused and leaves the bonus unchanged.
		key(KeyEvent.VK_LEFT);
		assertEquals("9",at(150,50));
		assertEquals(b,bonus());

		//	STRを18にし、残り1になるまで他へ振る
		keys(KeyEvent.VK_RIGHT,9);
		// y follows the cursor row at 16 pixels per row; each row is filled to 18 or until only
		// one point is left.
		for(int y = 66;bonus() > 1;y += 16){
			key(KeyEvent.VK_DOWN);
			while(bonus() > 1 && !"18".equals(at(150,y))) key(KeyEvent.VK_RIGHT);
		}
		keys(KeyEvent.VK_UP,6);
		// Right at 18 is refused, so the bonus stays at 1 and the Bonus flag stays false.
		key(KeyEvent.VK_RIGHT);
		assertEquals("18",at(150,50));
		assertEquals(1,bonus());
		assertTrue(shows("flag_Bonus=false@482,144"));

		keys(KeyEvent.VK_DOWN,5);
		// Sixth stat at y 130: the first Right uses the last point to reach 10, and the second is
		// refused at zero bonus.
		keys(KeyEvent.VK_RIGHT,2);
		assertEquals("10",at(150,130));
		assertEquals(0,bonus());
	}

	//
	//	保存の規則: ボーナスが残っているとChara...は効かない、
	//	条件を満たさない職業では保存せずに登録メニューへ戻る
	//
	@Test
	public void saveRules() throws Exception{
		newChara("Alice");
		// Three points into STR leave bonus unspent, so Space on Chara... must not change the
		// screen.
		keys(KeyEvent.VK_RIGHT,3);
		keys(KeyEvent.VK_DOWN,6);
		key(KeyEvent.VK_SPACE);
		assertTrue(shows("flag_selectChara=false@482,112"));
		assertTrue(shows("Chara...@50,146"));

		spend();
		key(KeyEvent.VK_SPACE);
		// The class seven rows down is expected to fail its conditions, so Space returns to the
		// menu with nothing drawn at 482,386.
		keys(KeyEvent.VK_DOWN,7);
		key(KeyEvent.VK_SPACE);
		assertNull(at(482,386));
		assertTrue(shows("New@50,50"));
		assertTrue(shows("flag_Registration=true@482,80"));
	}
}
