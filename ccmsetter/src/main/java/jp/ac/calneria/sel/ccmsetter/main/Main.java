/*
 * Entry point: constructs a Gui and ignores command-line arguments.
 */
package jp.ac.calneria.sel.ccmsetter.main;

public class Main {
	public static void main(String[] args){
		
		new Gui();
		
		
	}
}
