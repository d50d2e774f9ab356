package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure33
        implements ActionListener {
    final Sporadic.MainMenu menu;

    SporadicMainMenuClosure33(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        System.exit(0);
    }
}
