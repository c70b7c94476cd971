/*
 * Runs the menu screens as a small state machine held in four boolean flags, starting at the main
 * menu. The caller clamps the cursor through dyMove and dxMove, then passes its y position to
 * setSpace, which switches flags according to the chosen row and ends by calling selectMenu so the
 * panel loads the menu file for the new state. Rows are 16 pixels apart starting at y 50, so row n
 * sits at 50 + 16n. dbg must run before dbgdraw so the flag text is current.
 */
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

// メニュー関係のを管理するクラス
public class Menu implements Common {
  
  private MainPanel panel;
  private Chara chara;
  
  // フラグ部分の四角形
  private static Rectangle CHARA_RECT  = new Rectangle( 189, 32, 162, 141 );
  private static Rectangle BONUS_RECT = new Rectangle( 27, 173, 324, 160 );
  private static final int ST = 11; // フラグの四角形基本サイズ
  
  // フラグ
  private boolean flag_Main;         // メインメニューの選択時
  private boolean flag_Registration; // Newキャラ登録を選択した場合
  private boolean flag_newRegist;    // 選択画面時(名前以外の項目)
  private boolean flag_selectChara;   // キャラ選択画面になった場合
  
  // 各フラグの状態を表示する
  private ArrayList dbgMenu = new ArrayList();
  
  // メニュークラスを生成する
  public Menu( MainPanel panel, Chara chara ) {
    this.panel = panel;
    this.chara = chara;
    flag_Main = true;
  }

  // フラグに応じて表示するメニューを読み込む
  public void selectMenu() {
    if ( flag_Main ) {
      panel.loadMenu( "/menu/main01.dat" );          
    } else if ( flag_Registration ) {
      panel.loadMenu( "/menu/regist01.dat" );
    } else if ( flag_newRegist ) {
      panel.loadMenu( "/menu/regist02.dat" );
    }
  }

  // カーソル移動
  public int dyMove( int dy ) {
    if ( dy < 50 ) dy = 50;
    if ( flag_newRegist ) {
      if ( flag_selectChara ) {
        if ( dy > 162 ) dy = 162;
      } else {
        if ( dy > 146 ) dy = 146;
      }
    } else {
      // The lowest row is the last menu item; with 3 items that is 50 + 16*3 - 16 = 82, so dy
      // stays within 50..82.
      if ( dy > 50 + 16 * panel.getMenuSize() - 16 ) dy = 50 + 16 * panel.getMenuSize() - 16; 
    }
    return dy;
  }

  public int dxMove( int dx ) {
    // The incoming dx is ignored; the column is fixed at 216 during character selection and 50
    // otherwise.
    if ( flag_selectChara ) {
      dx = 216;
    } else {
      dx = 50;
    }
    return dx;
  }

  // メニュー項目選択
  public int setSpace( int dy ) {
    if ( flag_Main ) {
      if ( dy == 50 ) { // Registrationを選択した場合
        flag_Registration = true;
        flag_Main = false;
        dy = 50;
      }

    } else if ( flag_Registration ) {
      if ( dy == 50 ) { // 名前を入力するように表示させる～呼び出される場合
        chara.getName();
        if ( chara.isName() ) {
          flag_newRegist = true;
          flag_Registration = false;
        }
        dy = 50;
      }
      // Back is the last row, computed the same way as the lower limit in dyMove.
      if ( dy == (50+16*panel.getMenuSize()-16)  ) { // Back選択した場合
        flag_Main = true;
        flag_Registration = false;
        dy = 50;
      }

    } else if ( flag_newRegist ) {
      // Entering the character for the chosen row returns control to the registration menu.
      if ( flag_selectChara ) { // キャラ選択
        chara.entryChara( dy );
        flag_selectChara = false;
        flag_newRegist = false;
        flag_Registration = true;
      } else {
        // Character selection opens only from row 146 and only when chara reports a bonus; any
        // other row just returns the cursor to the top.
        if ( dy == 146 && chara.isBonus() ) { // Chara... 選択した場合
          chara.selectChara();
          if ( chara.isChara() ) flag_selectChara = true;
        }
      }
      dy = 50;
    }

    selectMenu(); // flagによって画面を選択
    
    return dy;
  }
  
  // 矩形の高さを決める
  public int setRect( int rectHeight ) {
    // キャラ作成選択画面の時
    if ( flag_newRegist ) {
      // This fixed height matches CHARA_RECT.
      rectHeight = 141;
    } else {
    // メニュー項目数によって処理
      rectHeight = panel.getMenuSize() * 16 + ST;
    }
    // Outside character creation, 4 menu items give 4 * 16 + 11 = 75.
    return rectHeight;
  }

  public void draw( Graphics g ) {
    g.drawRect( CHARA_RECT.x, CHARA_RECT.y, CHARA_RECT.width, CHARA_RECT.height );
    g.drawRect( BONUS_RECT.x, BONUS_RECT.y, BONUS_RECT.width, BONUS_RECT.height );
  }

  // キャラ作成画面か判断する
  public boolean getNewRegist() {
    return flag_newRegist;
  }

  public void dbgdraw( Graphics g ) {
    g.drawString( "各フラグの状態表示",  482, 48 );
    for ( int dbg=0; dbg < dbgMenu.size(); dbg++ ) {
      // Each flag string is drawn 16 pixels below the previous one, starting at y 64.
      g.drawString( dbgMenu.get( dbg ).toString(), 482, 64+16*dbg);
    }
  }

  public void dbg() {
    dbgMenu.clear(); // 前回のもの削除
    dbgMenu.add( "flag_Main=" + flag_Main );
    dbgMenu.add( "flag_Registration=" + flag_Registration );
    dbgMenu.add( "flag_newRegist=" + flag_newRegist );
    dbgMenu.add( "flag_selectChara=" + flag_selectChara );
  }
  
}
