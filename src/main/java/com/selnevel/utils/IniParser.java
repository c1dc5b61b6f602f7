/*
 * Parses INI-style text line by line into per-section Properties, and keeps key=value lines that
 * appear before the first [section] header in a separate global set. The constructor reads the
 * whole stream and then closes it. parseLine routes each trimmed line, and getProperty answers
 * only from that global set.
 */
package com.selnevel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

final class IniParser {
	/**
	 * Maps each header's text to its Properties; a repeated header replaces the earlier entry with
	 * a fresh, empty set.
	 */
	private HashMap<String,Properties> sections = new HashMap<String,Properties>();
	transient private String currentSection;
	transient private Properties currentProps;
	transient private Properties globalProps = new Properties();


	public IniParser(StaticConfig staticConfig, InputStream inStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		parseLines(br);
	    br.close();
	}

	private void parseLines(BufferedReader br) throws IOException {
        String line;
        while ((line = br.readLine()) != null) {
            this.parseLine(line.trim());
        }
    }

	private void parseLine(String line) {

        if (line.matches("\\[.*\\]")) {
        	currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
        	currentProps = new Properties();
        	sections.put(currentSection, currentProps);
        }
        else if (line.matches(".*=.*")) {
        	if (currentProps == null) {
        		currentProps=globalProps;
        	}
        	if (currentProps != null) {
        		// Splits at the first '=': 'a=b=c' gives name 'a' and value 'b=c'. Spaces beside
        		// '=' stay in name and value, because only the whole line was trimmed.
        		int i = line.indexOf('=');
        		String name = line.substring(0, i);
        		String value = line.substring(i + 1);
            currentProps.setProperty(name, value);
          }
        }

    }

    /**
     * The section argument is not consulted: storeType=2 above any header is found, but the same
     * line under [main] is not.
     */
    public String getProperty(String section, String name) {
    	if (globalProps == null) {
    		return null;
    	}
        return globalProps.getProperty(name);
    }

}
