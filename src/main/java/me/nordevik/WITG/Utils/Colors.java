package me.nordevik.WITG.Utils;

public class Colors {

	/** Turns '&' colour and format codes into the '§' codes that Minecraft shows. */
	public static String clr(String s){
		char[] c = s.toCharArray();
		// Stops one short of the end so that c[i + 1] always exists; a trailing '&' is left as it
		// is.
		for(int i = 0; i < c.length - 1; i++){
			if(c[i] == '&' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(c[i + 1]) > -1){
				c[i] = '\u00A7';
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}
