/**
 * Constants shared by the screens: CL is the 16-pixel row step, RESET to SEV are list indices 0 to
 * 7, and x, y, px and py are base screen coordinates.
 */
public interface Common{
	public static final int CL = 16;

	public static final int RESET = 0;
	public static final int FIR = 1;
	public static final int SEC = 2;
	public static final int THI = 3;
	public static final int FOU = 4;
	public static final int FIF = 5;
	public static final int SIX = 6;
	public static final int SEV = 7;

	public static final int x = 50;			// 各場所の設定
	public static final int y = 50;			// 画像の位置調整
	public static final int px = 150;		// ステータス場所設定
	public static final int py = 242;		// ステータス確認表示の位置
}
