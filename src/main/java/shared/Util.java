package shared;

import java.util.Random;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.newdawn.slick.AngelCodeFont;

public class Util {
	public static Random random = new Random();

	/**
	 * Replaces every root appender with one console appender, so calling this again does not
	 * double the lines. showLocation adds the source line to each message.
	 */
	public static void configureLogging(Level level, boolean showLocation) {
		Logger root = Logger.getRootLogger();
		root.removeAllAppenders();
		root.addAppender(new ConsoleAppender(new PatternLayout(showLocation
				? "%d{HH:mm:ss} %-5p %c{1} (%F:%L) - %m%n" : "%d{HH:mm:ss} %-5p %c{1} - %m%n")));
		root.setLevel(level);
	}

	public static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}

	public static double clamp(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Word-wraps text to widthPx in the given font by putting newlines between words. A word wider
	 * than the width keeps a line of its own.
	 */
	public static String paginate(String text, int widthPx, AngelCodeFont font) {
		StringBuilder out = new StringBuilder();
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && font.getWidth(longer) > widthPx) {
					out.append(line).append('\n');
					line = word;
				} else {
					line = longer;
				}
			}
			out.append(line).append('\n');
		}
		return out.substring(0, out.length() - 1);
	}

	public enum Interpolation {
		HERMITE;

		/**
		 * t runs from 0 at from to 1 at to, eased at both ends.
		 */
		public double interp(double from, double to, double t) {
			return from + (to - from) * t * t * (3 - 2 * t);
		}
	}
}
