/*
 * Lets the user choose p from 2 to 18 in a dialog, then resets the parameters and refreshes the
 * menu; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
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
            Integer[] choices = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

            // The dialog offers only the listed values and preselects 7.
            Integer chosen = (Integer) JOptionPane.showInputDialog(Sporadic.mM, "Enter value of p:", "", JOptionPane.PLAIN_MESSAGE, null, choices, 7);

            // A cancelled dialog returns null, and p then falls back to 3 rather than keeping its
            // old value.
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
