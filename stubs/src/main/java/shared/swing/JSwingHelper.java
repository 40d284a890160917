// Replacement of the maker's helper library shared.*, written for this project.
package shared.swing;

import java.awt.Font;
import java.util.Collections;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Swing settings shared by the applications.
 */
public final class JSwingHelper {

	/**
	 * Turns on anti-aliased text; call it before any component exists.
	 */
	public static void setAnitAliasing() {
		System.setProperty("awt.useSystemAAFontSettings", "on");
		System.setProperty("swing.aatext", "true");
	}

	/**
	 * Replaces each bold font of the UIManager defaults with its plain form.
	 */
	public static void unBoldAllFonts() {
		UIDefaults defaults= UIManager.getDefaults();
		for (Object key : Collections.list(defaults.keys())) {
			Font font= defaults.getFont(key);
			if (font != null && font.isBold()) {
				UIManager.put(key, new FontUIResource(font.deriveFont(Font.PLAIN)));
			}
		}
	}

}
