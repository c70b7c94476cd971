/*
 * Hosts the 800×480 game screen. Key events only record arrow and space state in ActionKey
 * objects, and a background thread polls them every 20 ms. Up and down move the cursor row dy by
 * 16 through Menu. Left and right go to Chara's stat changes while Menu reports a new
 * registration, and space lets Menu act on the row and resize the menu frame. Each poll ends with
 * repaint, and paintComponent draws the menu text, the Menu and Chara panes, the cursor image, the
 * frames and the debug output.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MainPanel extends JPanel
						implements KeyListener,Runnable,Common{

	ArrayList debugChara = new ArrayList();
	ArrayList debugMenu = new ArrayList();

	//
	//	フレームサイズ
	//
	private static final int WIDTH = 800;
	private static final int HEIGHT = 480;

	//
	//	四角形情報格納
	//
	private static Rectangle PT_RECT = new Rectangle(27,350,427,112);
	private static Rectangle MENU_RECT = new Rectangle(27,32,162,107);

	//
	//	キーの宣言
	//
	private ActionKey leftKey;
	private ActionKey rightKey;
	private ActionKey upKey;
	private ActionKey downKey;
	private ActionKey spaceKey;

	//
	//	各クラスキャラクターな宣言
	//
	private Menu menu;
	private Chara chara;

	private ArrayList showMenu = new ArrayList();	// メニュー選択

	private Thread gameLoop;
	private Image image;

	private int dx,dy;
	//
	//	コンストラクタ
	//
	public MainPanel(){
		setPreferredSize(new Dimension(WIDTH,HEIGHT));
		setBackground(Color.BLACK);
		setForeground(Color.WHITE);

		// The panel must be focusable for the key listener to receive events.
		setFocusable(true);
		addKeyListener(this);

		dx = x;dy = y;

		leftKey  = new ActionKey();
		rightKey = new ActionKey();
		upKey    = new ActionKey();
		downKey  = new ActionKey();
		spaceKey = new ActionKey();

		// Chara is built before Menu because Menu's constructor takes it.
		chara = new Chara("/menu/status.dat",menu);
		menu = new Menu(this,chara);
		menu.selectMenu();
		loadImage("/image/cursor.GIF");

		gameLoop = new Thread(this);
		gameLoop.start();
	}

	//
	//	Thread実行後のキー操作処理がここに入る
	//	キーのプレス操作も同様
	//
	public void run(){
		while(true){

			// dx is recomputed by Menu on every pass, not only on key presses.
			dx = menu.dxMove(dx);

			if(leftKey.isPress()){
				if(menu.getNewRegist())
					chara.selectMinus(dy);
			}
			if(rightKey.isPress()){
				if(menu.getNewRegist())
					chara.selectPlus(dy);
			}
			if(upKey.isPress()){
				// One press moves one CL-high row; dyMove returns the row that is actually used.
				dy -= 16;
				dy = menu.dyMove(dy);
			}
			if(downKey.isPress()){
				dy += 16;
				dy = menu.dyMove(dy);
			}
			if(spaceKey.isPress()){
				dy = menu.setSpace(dy);
				// The menu frame's height is taken from Menu after each space press.
				MENU_RECT.height = menu.setRect(MENU_RECT.height);
			}
			repaint();
			try{
				Thread.sleep(20);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	//
	//	メニューを読み込む
	//
	public void loadMenu(String menuname){
		// Same format as Chara.loadParam: the first token of each line, with blank lines kept as
		// empty entries so getMenuSize counts every line.
		showMenu.clear();
		try{
			String line;
			StringTokenizer st;
			BufferedReader br = new BufferedReader(
							new InputStreamReader(
							getClass().getResourceAsStream(menuname)));
			while((line = br.readLine()) != null){
				st = new StringTokenizer(line);
				if(line.length() == 0)
					showMenu.add("");
				else
					showMenu.add(st.nextToken());
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	//
	//	画像の読み込み
	//
	public void loadImage(String imagename){
		ImageIcon icon = new ImageIcon(getClass().getResource(imagename));
		image = icon.getImage();
	}

	//
	//	menuの配列数を返す
	//
	public int getMenuSize(){
		return showMenu.size();
	}

	//
	//	描画
	//
	public void paintComponent(Graphics g){
		super.paintComponent(g);

		//
		//	何も押されていない時のメニュー
		//
		for(int i = 0;i < showMenu.size();i++){
			// Menu lines start at (x, y) and sit CL pixels apart, the same grid that dy moves
			// over.
			g.drawString(showMenu.get(i).toString(),x,y + CL * i);
		}

		//
		//	勢力の新規登録 or 再生
		//
		if(menu.getNewRegist()){
			menu.draw(g);
			chara.draw(g,dy);
		}

		//
		//	矢印
		//
		g.drawImage(image,dx-CL,dy-CL,this);

		//
		//	フレーム描画
		//
		g.drawRect(MENU_RECT.x,MENU_RECT.y,MENU_RECT.width,MENU_RECT.height);
		g.drawRect(PT_RECT.x,PT_RECT.y,PT_RECT.width,PT_RECT.height);
		g.drawRect(466,32,330,430);

		//	デバッグ用フレーム
		g.drawLine(660,32,660,462);

		//
		//	デバッグ
		//
		menu.dbg();
		menu.dbgdraw(g);
		// Each class refreshes its debug lists before drawing them, so the panel reflects this
		// frame.
		chara.dbg();
		chara.dbgdraw(g);

	}

	//
	//	キー押した時のメソッド
	//
	public void keyTyped(KeyEvent e){}
	public void keyPressed(KeyEvent e){
		int key = e.getKeyCode();

		// Only the arrow keys and space are tracked; other keys are ignored.
		if(key == KeyEvent.VK_LEFT)	leftKey.press();
		else if(key == KeyEvent.VK_RIGHT)	rightKey.press();
		else if(key == KeyEvent.VK_UP)	upKey.press();
		else if(key == KeyEvent.VK_DOWN)	downKey.press();
		else if(key == KeyEvent.VK_SPACE)	spaceKey.press();
	}
	//
	//	キー離した時のメソッド
	//
	public void keyReleased(KeyEvent e){
		int key = e.getKeyCode();

		// Releases mirror keyPressed for the same five keys.
		if(key == KeyEvent.VK_LEFT)	leftKey.release();
		else if(key == KeyEvent.VK_RIGHT)	rightKey.release();
		else if(key == KeyEvent.VK_UP)	upKey.release();
		else if(key == KeyEvent.VK_DOWN)	downKey.release();
		else if(key == KeyEvent.VK_SPACE)	spaceKey.release();
	}
}
