/*
 * Writes labelled lines to a text file; init must succeed before write, and end flushes and closes
 * the file.
 */
package jp.ac.calneria.sel.ccmsetter.main;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileGenerator{
	
	String fileName;
	PrintWriter pw;	
	
	public boolean init(String fileName){
		try{
		    this.pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		}catch(IOException e){
			return false;
		}
		return true;
	}
	
	public boolean write(String labelName, String context){
		// Empty context is skipped, returning false; label and context join without separator.
		if(context.isEmpty())return false;
		pw.println(labelName + context);
		return true;
	}

	public void end(){
		pw.flush();
		pw.close();
	}
	
}
