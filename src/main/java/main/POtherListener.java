package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class POtherListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    POtherListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            Integer[] choices = {
                    Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(14), Integer.valueOf(15), Integer.valueOf(16), Integer.valueOf(17), Integer.valueOf(18)};

            Integer chosen = (Integer) JOptionPane.showInputDialog(Sporadic.mM, "Enter value of p:", "", -1, null, choices, Integer.valueOf(7));

            if (chosen != null) {
                Sporadic.p = chosen;
            } else {
                System.out.println("Invalid input, will set p=3");
                Sporadic.p = 3;
            }
            Sporadic.resetParameters();
            this.menu.updateMenu();
        }
    }
}
