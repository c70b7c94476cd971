/*
 * Runs the status-allocation step of character creation. A name dialog grants random bonus points.
 * Left and right presses then move points between the bonus pool and six stats, and each change
 * recomputes which of eight classes qualify. Param holds the stat strings read from a resource
 * file, with the bonus pool in slot 7. defaultParam keeps the loaded values, so stats cannot drop
 * below them and statusReset can restore them. entryChara appends the chosen class to saveCHARA as
 * one string, and the draw and debug methods render this state on each paint. getName must succeed
 * before any stat change, because it is what first sets strBonus.
 */
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Chara implements Common{
	private Menu menu;
	/**
	 * Slots 0 to 5 are STR, VIT, WIS, INT, SPD and LUK in that order (see setStatus), and slot 7
	 * is the bonus pool.
	 */
	private ArrayList Param    = new ArrayList();		// 最終的なステータス
	private ArrayList defaultParam = new ArrayList();	// Paramの初期状態を保持
	private ArrayList Charas   = new ArrayList();		// キャラクター名
	private String strParam;					// Param.getで取得した文字列

	private Random rand = new Random();
	/**
	 * Working value of the stat being changed: plusStatus and minusStatus compute it, minusBonus
	 * reads it and setStatus copies it.
	 */
	private int point;				// ステータスの値
	private int defaultPoint;			// Paramの初期状態を保持
	private int bonusPoint;				// ステータス割り振り
	private String inputName;			// 入力した名前

	/**
	 * Set once the pool reaches 0; while it is set, plusStatus keeps the stat unchanged.
	 */
	private boolean flag_Bonus;			// BONUSが0か否かを確認
	private boolean flag_Status;			// ペラメータの範囲を確認
	private boolean flag_isName;			// 名前をセットし終えたか確認
	private boolean flag_Charas;			// 入力条件を満たすキャラがいるか確認

	private boolean Soldier,Priest,Wizard,Thief,Samurai,Load,Ninja,Demon;

	/**
	 * Integer copies of Param slots 0 to 5, updated only through setStatus and read by
	 * selectChara's threshold checks; statusReset zeroes them.
	 */
	private int STR,VIT,WIS,INT,SPD,LUK;

	private String strBonus;			// Param.getからボーナスを文字列として取得

	//
	//	ゲーム開始時の情報確認用
	//
	private ArrayList listStatus = new ArrayList();	// 各パラメータ
	private ArrayList charaData = new ArrayList();	// 選択中のキャラ情報
	private ArrayList dbgChara = new ArrayList();	// 選択時のフラグ
	private ArrayList saveCHARA = new ArrayList();	// 保存しているキャラ
	//************************************************

	//
	//	コンストラクタ
	//
	public Chara(String filename,Menu menu){
		this.menu = menu;
		loadParam(filename,RESET);
		loadParam("/menu/charas.dat",FIR);
		// defaultParam must be copied after the status file is loaded, or resets and the lower
		// bound in minusStatus would see an empty list.
		defaultParam.addAll(Param);
	}

	//
	//	ステータスを読み込む
	//
	public void loadParam(String paramfile,int addNo){
		// addNo picks the target list: RESET fills Param, FIR fills Charas and SEC fills
		// charaData. The list is cleared first, so a reload replaces its entries rather than
		// appending.
		switch(addNo){
			case RESET: Param.clear(); break;
			case FIR: Charas.clear(); break;
			case SEC: charaData.clear(); break;
		}
		try{
			BufferedReader br = new BufferedReader(
							new InputStreamReader(
							getClass().getResourceAsStream(paramfile)));
			String line;
			StringTokenizer st;
			while((line = br.readLine()) != null){
				st = new StringTokenizer(line);
				// Blank lines still add an empty entry, so list indices keep matching line
				// positions; other lines keep only their first whitespace-separated token.
				if(line.length() == 0){
					switch(addNo){
						case RESET: Param.add(""); break;
						case FIR: Charas.add(""); break;
						case SEC: charaData.add(""); break;
					}
				}else{
					switch(addNo){
						case RESET: Param.add(st.nextToken()); break;
						case FIR: Charas.add(st.nextToken()); break;
						case SEC: charaData.add(st.nextToken()); break;
					}
				}
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	//
	//	ステータスのプラス・マイナス
	//	※押したキーに応じてスイッチ文
	//
	public void plusStatus(int list){
		// Example: a stat of 17 with a bonus of 3 gives point 18 and bonus 2. At 18, point becomes
		// 19, minusBonus keeps the bonus, and the cap below returns the stat to 18.
		strParam = Param.get(list).toString();
		point = Integer.parseInt(strParam) + 1;

		//
		//	ボーナスポイントが「0」の場合
		//	ステータスの値が加算されない
		//
		if(flag_Bonus)
			point = Integer.parseInt(strParam);
		// Runs even when no point is added; with the pool already at 0 it computes -1 and clamps
		// back to 0.
		minusBonus(list);

		//
		//	ステータスの上限値を決める
		//
		if(point > 18)
			point = 18;
		strParam = Integer.toString(point);
		// Param, the stat field and the class flags are updated together, so drawing and
		// selectChara read the same value.
		Param.set(list,strParam);
		setStatus(list);
		selectChara();
	}

	public void minusStatus(int list){
		strParam = Param.get(list).toString();
		point = Integer.parseInt(strParam) - 1;
		// defaultParam is the floor. With a loaded STR of 8, a press at 8 leaves it at 8 and
		// refunds nothing, while a press at 9 gives 8 and returns one point to the pool.
		String defParam = defaultParam.get(list).toString();
		defaultPoint = Integer.parseInt(defParam);

		//
		//	ステータスは初期値より下には減らない
		//
		if(point < defaultPoint)
			point = Integer.parseInt(strParam);
		else
			plusBonus();
		strParam = Integer.toString(point);
		Param.set(list,strParam);
		setStatus(list);
		selectChara();
	}

	//
	//	ステータス割り振りの変更
	//
	public void minusBonus(int list){
		// Decrements the pool's string form. At 1 the pool reaches 0 and sets flag_Bonus, so the
		// next plusStatus leaves the stat unchanged.
		bonusPoint = Integer.parseInt(strBonus) - 1;

		//
		//	ボーナスポイントの下限値はへらない
		//
		if(bonusPoint <= 0 && point <= 18){
			bonusPoint = 0;
			// 各ステータスの値を増やしているならそのフラグも成立
			flag_Bonus = true;
		}
		//
		//	ステータスが上限を超えようとしてるときは
		//	ボーナスを減らさない
		//
		if(point > 18)
			bonusPoint = Integer.parseInt(strBonus);
		setBonus();
	}

	public void plusBonus(){
		bonusPoint = Integer.parseInt(strBonus) + 1;

		//
		//	BONUSが0でなければフラグを成立させない
		//
		if(bonusPoint != 0){
			flag_Bonus = false;
			flag_Status = false;
		}
		setBonus();
	}

	public boolean isBonus(){
		return flag_Bonus;
	}

	//
	//	ステータス配分の変更を表す
	//	(キーを押したときの処理)
	//
	public void selectPlus(int dy){
		// Rows are CL (16) pixels apart starting at x (50): dy 50 is STR, 66 VIT, 82 WIS, 98 INT,
		// 114 SPD and 130 LUK; any other dy does nothing.
		if(dy == x) plusStatus(RESET);
		if(dy == x + CL) plusStatus(FIR);
		if(dy == x + 2 * CL) plusStatus(SEC);
		if(dy == x + 3 * CL) plusStatus(THI);
		if(dy == x + 4 * CL) plusStatus(FOU);
		if(dy == x + 5 * CL) plusStatus(FIF);
	}

	/**
	 * Same row-to-stat mapping as selectPlus.
	 */
	public void selectMinus(int dy){
		if(dy == x) minusStatus(RESET);
		if(dy == x + CL) minusStatus(FIR);
		if(dy == x + 2 * CL) minusStatus(SEC);
		if(dy == x + 3 * CL) minusStatus(THI);
		if(dy == x + 4 * CL) minusStatus(FOU);
		if(dy == x + 5 * CL) minusStatus(FIF);
	}

	//
	//	変更されたステータスをセット
	//
	public void setStatus(int list){
		// list is the Param slot just changed; slots 0 to 5 map to STR, VIT, WIS, INT, SPD and
		// LUK.
		switch(list){
			case RESET: STR = point; break;
			case FIR: VIT = point; break;
			case SEC: WIS = point; break;
			case THI: INT = point; break;
			case FOU: SPD = point; break;
			case FIF: LUK = point; break;
		}
	}

	//
	//	ボーナスポイントの設定
	//
	public void setBonus(){
		// Keeps strBonus and Param slot 7 in step, since later changes parse strBonus and the
		// screen shows Param.
		strBonus = Integer.toString(bonusPoint);
		Param.set(RESET + 7,strBonus);
	}

	//
	//	名前を入力する
	//
	public void getName(){
		// showInputDialog returns null on cancel. A cancel, an empty name, or a name starting with
		// a half-width or full-width space leaves flag_isName false and the bonus untouched.
		inputName = JOptionPane.showInputDialog(null,"名前を5文字以内で入力してください");
		if(inputName == null) flag_isName = false;
		else if(inputName.length() == 0 ||
				inputName.startsWith(" ") ||
				inputName.startsWith("　")){
			flag_isName = false;
		}else{
			// Longer names are cut to their first five characters.
			if(inputName.length() > 5)
				inputName = inputName.substring(0,5);
			// The pool restarts from the loaded value, so entering a name again rerolls the bonus
			// rather than stacking it.
			Param.set(RESET + 7,defaultParam.get(7));
			strBonus = Param.get(7).toString();
			bonusPoint = Integer.parseInt(strBonus);
			//
			//	ボーナスは必ず加算され、
			//	15%の確率でボーナスが大幅追加
			//
			if(rand.nextDouble() < 1.0){
				bonusPoint += Math.random() * 5;
			}
			// About 15% of entries also add 0 to 19 points, so the pool ends between its loaded
			// value and that value plus 23.
			if(rand.nextDouble() < 0.15){
				bonusPoint += Math.random() * 20;
			}
			setBonus();
			flag_isName = true;
		}
	}

	//
	//	名前をセットし終えたことを表す
	//
	public boolean isName(){
		return flag_isName;
	}

	//
	//	各ステータスの値の範囲内において、
	//	キャラを選択できるようにするメソッド
	//
	public void selectChara(){
		// Each class flag is recomputed from scratch, so lowering a stat can withdraw a class.
		// Example: STR 14, VIT 14 and INT 12 enable Soldier, Wizard and Samurai.
		if(STR >= 12)	Soldier = true;
		else		Soldier = false;
		if(WIS >= 12)	Priest = true;
		else		Priest = false;
		if(INT >= 12)	Wizard = true;
		else		Wizard = false;
		if(SPD >= 12)	Thief = true;
		else		Thief = false;
		if(STR >= 14 &&
		   VIT >= 14 &&
		   INT >= 12)	Samurai = true;
		else		Samurai = false;
		if(STR >= 14 &&
		   VIT >= 14 &&
		   WIS >= 12)	Load = true;
		else		Load = false;
		if(STR >= 14 &&
		   VIT >= 12 &&
		   WIS >= 10 &&
		   INT >= 10 &&
		   SPD >= 14 &&
		   LUK >= 14)	Ninja = true;
		else		Ninja = false;
		if(STR >= 16 &&
		   VIT >= 16 &&
		   WIS >= 16 &&
		   INT >= 16 &&
		   SPD >= 16 &&
		   LUK >= 16)	Demon = true;
		else		Demon = false;
	}

	//
	//	設定されたキャラがいるかいないかを確認する
	//
	public boolean isChara(){
		// Returns true when any of the eight class flags is set. It also stores the answer in
		// flag_Charas, which draw checks before showing class details.
		if(Soldier == false &&
		   Priest == false &&
		   Wizard == false &&
		   Thief == false &&
		   Samurai == false &&
		   Load == false &&
		   Ninja == false &&
		   Demon == false)
			flag_Charas = false;
		else
			flag_Charas = true;
		return flag_Charas;
	}

	//
	//	キャラクターの登録
	//
	public void entryChara(int dy){
		// Rows x to x+7*CL select the eight classes in Charas order. A record is added only if the
		// row's class qualifies; it is the name, the six stat strings and that Charas entry
		// concatenated with no separator, so name Ann with stats 12,10,10,10,10,10 starts
		// Ann121010101010. The form is reset afterwards whether or not a record was added.
		if(dy == x){
			if(Soldier)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(0)).toString());
		}else if(dy == x + CL){
			if(Priest)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(1)).toString());
		}else if(dy == x + 2 * CL){
			if(Wizard)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(2)).toString());
		}else if(dy == x + 3 * CL){
			if(Thief)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(3)).toString());
		}else if(dy == x + 4 * CL){
			if(Samurai)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(4)).toString());
		}else if(dy == x + 5 * CL){
			if(Load)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(5)).toString());
		}else if(dy == x + 6 * CL){
			if(Ninja)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(6)).toString());
		}else if(dy == x + 7 * CL){
			if(Demon)
				saveCHARA.add(new StringBuffer(String.valueOf(inputName)).append(Param.get(0)).append(Param.get(1)).append(Param.get(2)).append(Param.get(3)).append(Param.get(4)).append(Param.get(5)).append(Charas.get(7)).toString());
		}

		//
		//	各フラグやステータスを初期化
		//	次のキャラ登録に備える
		//
		statusReset();
	}

	//
	//	入力された情報を初期化する
	//
	public void statusReset(){
		flag_isName = false;
		flag_Charas = false;
		flag_Bonus = false;

		Demon = false;
		Ninja = false;
		Load = false;
		Samurai = false;
		Thief = false;
		Wizard = false;
		Priest = false;
		Soldier = false;

		// Param is refilled from defaultParam, restoring the loaded stats and bonus pool. The int
		// stat fields drop to 0 (RESET) until the next setStatus.
		Param.clear();
		Param.addAll(defaultParam);
		point = RESET;
		LUK = RESET;
		SPD = RESET;
		INT = RESET;
		WIS = RESET;
		VIT = RESET;
		STR = RESET;
	}

	//
	//	Menuクラスに呼び出され、ステータス書き込みの処理
	//
	public void draw(Graphics g,int dy){
		// Every Param slot is drawn in one column at px, one row per CL from x. The second loop
		// repeats all but the last two slots lower down, starting at py.
		for(int i = 0;i < Param.size();i++){
			g.drawString(Param.get(i).toString(),px,x + CL * i);
		}
		for(int j = 0;j < Param.size()-2;j++){
			g.drawString(Param.get(j).toString(),px,py + CL * j);
		}

		// Qualifying class names appear at fixed rows 50 to 162, 16 pixels apart, matching the
		// cursor rows.
		if(Soldier) g.drawString(Charas.get(0).toString(),232,50);
		if(Priest)  g.drawString(Charas.get(1).toString(),232,66);
		if(Wizard)  g.drawString(Charas.get(2).toString(),232,82);
		if(Thief)   g.drawString(Charas.get(3).toString(),232,98);
		if(Samurai) g.drawString(Charas.get(4).toString(),232,114);
		if(Load)    g.drawString(Charas.get(5).toString(),232,130);
		if(Ninja)   g.drawString(Charas.get(6).toString(),232,146);
		if(Demon)   g.drawString(Charas.get(7).toString(),232,162);

		// flag_Charas is set only by isChara. When it is true and the cursor row's class
		// qualifies, that class's detail file is reread into charaData on each paint and listed
		// from y 194.
		if(flag_Charas){
			if(dy == x && Soldier){
				loadParam("/charas/soldier.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
			if(dy == x + CL && Priest){
				loadParam("/charas/priest.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
			if(dy == x + 2 * CL && Wizard){
				loadParam("/charas/wizard.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
			if(dy == x + 3 * CL && Thief){
				loadParam("/charas/thief.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
			if(dy == x + 4 * CL && Samurai){
				loadParam("/charas/samurai.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
			if(dy == x + 5 * CL && Load){
				loadParam("/charas/load.dat",SEC);
				for(int data = 0;data < charaData.size();data++)
					g.drawString(charaData.get(data).toString(),266,194+CL*data);
			}
		}
		// The entered name is drawn at px - x, which is 100.
		g.drawString(inputName,px-x,194);
	}

	//
	//	各データの確認
	//
	public void dbgdraw(Graphics g){
		// Draws the lists filled by dbg, plus the saved records, in the right-hand panel with rows
		// 16 pixels apart.
		for(int dbg = 0;dbg < dbgChara.size();dbg++)
			g.drawString(dbgChara.get(dbg).toString(),466+CL,144 + 2 * 8 * dbg);
		for(int sc = 0;sc < saveCHARA.size();sc++)
			g.drawString(saveCHARA.get(sc).toString(),466+CL,386 + 2 * 8 * sc);

		for(int ls = 0;ls < listStatus.size();ls++){
			g.drawString(listStatus.get(ls).toString(),676,48 + 2 * 8 * ls);
			g.drawString(new StringBuffer("Bonus=").append(Param.get(7).toString()).toString(),676,192);
		}
	}
	/**
	 * Rebuilds both debug lists from the current flags, stats and point on every call, so the
	 * panel shows the latest frame's state.
	 */
	public void dbg(){
		dbgChara.clear();
		dbgChara.add(new StringBuffer("flag_Bonus=").append(flag_Bonus).toString());
		dbgChara.add(new StringBuffer("flag_Status=").append(flag_Status).toString());
		dbgChara.add(new StringBuffer("flag_isName=").append(flag_isName).toString());
		dbgChara.add(new StringBuffer("flag_Charas=").append(flag_Charas).toString());

		dbgChara.add("");

		dbgChara.add(new StringBuffer("flag_Soldier=").append(Soldier).toString());
		dbgChara.add(new StringBuffer("flag_Priest=").append(Priest).toString());
		dbgChara.add(new StringBuffer("flag_Wizard=").append(Wizard).toString());
		dbgChara.add(new StringBuffer("flag_Thief=").append(Thief).toString());
		dbgChara.add(new StringBuffer("flag_Samurai=").append(Samurai).toString());
		dbgChara.add(new StringBuffer("flag_Load=").append(Load).toString());
		dbgChara.add(new StringBuffer("flag_Ninja=").append(Ninja).toString());
		dbgChara.add(new StringBuffer("flag_Demon=").append(Demon).toString());

		dbgChara.add("");
		dbgChara.add("保存キャラクター情報");

		listStatus.clear();
		listStatus.add("各パラメータの状態");
		listStatus.add(new StringBuffer("STR=").append(STR).toString());
		listStatus.add(new StringBuffer("VIT=").append(VIT).toString());
		listStatus.add(new StringBuffer("WIS=").append(WIS).toString());
		listStatus.add(new StringBuffer("INT=").append(INT).toString());
		listStatus.add(new StringBuffer("SPD=").append(SPD).toString());
		listStatus.add(new StringBuffer("LUK=").append(LUK).toString());

		listStatus.add("");
		listStatus.add(new StringBuffer("point=").append(point).toString());
	}
}
