import java.awt.Button;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//класс кнопок viewer
class viewButton extends Button implements ActionListener {
  viewScreen vc;
  /**
   * Unknown ids do nothing in actionPerformed.
   */
  int id; //назначение кнопки:
  public final static int V_PAUSE = 0; //пауза
  public final static int V_PLAY = 1; //один цикл
  public final static int V_CYCLE = 2; //непрерывное воспроизведение

//конструктор
  viewButton(String Label, viewScreen vc, int id) {
    super(Label);

	setFont(new Font("Helvetica", Font.BOLD, 10));
    this.vc = vc; //назначить окно вывода
    this.id = id; //назначить назначение

    super.addActionListener(this);
  }

//реакция на нажатие кнопок
  public void actionPerformed(ActionEvent e) {
    switch (id) {
      case V_PLAY: {
        // cycle is set before start so the value is in place when start is called.
        vc.cycle = false;
        vc.start();
      } break;

      case V_PAUSE: {
        vc.stop();
      } break;

      case V_CYCLE: {
	    vc.cycle = true;
        vc.start();
      } break;
    }
  }
}
