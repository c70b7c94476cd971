/*
 * Starts the app as a packed window holding one MainPanel; closing it exits.
 */
import javax.swing.JFrame;

//
//	MainPanelを載せるフレーム(起動クラス)
//
public class Main extends JFrame{
	public Main(){
		add(new MainPanel());
		pack();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public static void main(String[] args){
		new Main().setVisible(true);
	}
}
