//
//	キーの状態を管理するクラス
//	1回押すごとにisPressが1回だけtrueを返す
//
public class ActionKey{
	private int count;		// まだ処理していない押した回数

	//
	//	キーを押した時
	//	ループが見る前に離しても数える
	//
	public synchronized void press(){
		count++;
	}

	//
	//	キーを離した時
	//	名前入力のダイアログが離したことを受け取ることがあるので
	//	離すのを待たない
	//
	public synchronized void release(){
	}

	//
	//	押されたかどうか(1回押して1回だけtrue)
	//
	public synchronized boolean isPress(){
		// Each stored press returns true exactly once, even if released before being checked.
		if(count == 0) return false;
		count--;
		return true;
	}
}
