/*
 * Starts the program by creating its main window and making it visible.
 */
package com.valreno.main;

import com.valreno.gui.Gui;

public class Main {

	public static void main(String[] args) {
		
		Gui g= new Gui();	
		g.setDefaultCloseOperation(Gui.EXIT_ON_CLOSE);
		g.setVisible(true);
	}

}
