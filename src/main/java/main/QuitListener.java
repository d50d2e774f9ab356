/*
 * Ends the whole program with exit status 0 on a menu action, asking nothing first.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuitListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    QuitListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        System.exit(0);
    }
}
