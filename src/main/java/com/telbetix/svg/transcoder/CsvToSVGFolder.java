/*
 * Copies SVG icons named in a semicolon-separated CSV, given as -csv:, from a source folder given
 * as -svg: into a folder tree under LOOCUP_ICO_SVG on the user's desktop. Each usable line has
 * four fields: the first three become a destination folder, subfolder and file name, and the
 * fourth names the source as key.name. main must set the static SVG_FOLDER before any line is
 * handled, because copyFile reads it. Only the google key leads to a copy.
 */
package com.telbetix.svg.transcoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public class CsvToSVGFolder {
	
	private static final Logger LOGGER = Logger.getLogger(CsvToSVGFolder.class.toString());
	
	private static final Path DEFAULT_FOLDER = Paths.get(System.getProperty("user.home")).resolve("Desktop");
	private static final Path LOOCUP_ICO_FOLDER = DEFAULT_FOLDER.resolve("LOOCUP_ICO_SVG");
	private static Path SVG_FOLDER;
	
	public static void main(String[] args) {
		
		// Exactly two arguments are needed, in either order; they are told apart by prefix, so two
		// -csv: arguments leave pathSvg null and stop at the next check.
		if( args.length != 2 ) {
			LOGGER.severe("Numero di parametri errato.");
			System.exit(1);
		}
		
		String pathCsv = null;
		String pathSvg = null;
		for( String parm : args ) {
			if( parm.startsWith("-csv:") ) {
				pathCsv = parm.substring("-csv:".length());
			}
			else if( parm.startsWith("-svg:") ) {
				pathSvg = parm.substring("-svg:".length());
			}
		}
		
		if( pathCsv == null || pathSvg == null ) {
			LOGGER.severe("Impossibile leggere i path.");
			System.exit(1);
		}
		
		SVG_FOLDER = Paths.get(pathSvg);
		
		File csv = Paths.get(pathCsv).toFile();
		if( !csv.exists() || csv.isDirectory() ) {
			LOGGER.severe("Il file non esiste oppure e' una directory.");
			System.exit(1);
		}
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(csv), StandardCharsets.UTF_8))) {		    
			String currentLine;
		    while ((currentLine = br.readLine()) != null) {
		    	if( currentLine.trim().isEmpty() ) {
		    		continue;
		    	}
		        // split drops trailing empty strings, so "a;b;c;" yields three fields and the line
		        // is skipped.
		        String[] fields = currentLine.split(";");
		        if( fields.length != 4 ) {
		        	LOGGER.severe("Impossibile leggere riga: " +currentLine);
		        	continue;
		        }
		        
		        // The separators are regular expressions, so the destination is split on literal
		        // semicolons and the source on literal dots.
		        ImageObject destObject = new ImageObject("\\;");
		        ImageObject sourceObject = new ImageObject("\\.");
		        // Example: fields "A", "B", "x*y" and "google.icon.Standard" (with quotes) give
		        // def A;B;x-y and source google.icon, which copies SVG_FOLDER/icon.svg to
		        // LOOCUP_ICO_SVG/A/B/x-y.svg.
		        String def = fields[0] + ";" + fields[1] + ";" + fields[2];
		        def = def.replaceAll("\"", "").replaceAll("\\*", "-");
		        String source = fields[3].replaceAll("\"", "").replaceAll("\\.Standard", "");
		        // Short-circuit: the source is parsed only when the destination has exactly three
		        // parts.
		        if( destObject.iniObject(0, def) && sourceObject.iniObject(1, source) ) {
		        	copyFile( destObject, sourceObject, LOOCUP_ICO_FOLDER, currentLine);
		        }
		        else {
		        	LOGGER.warning("Impossibile leggere riga '"+currentLine+"'");
		        }
		    }
		    LOGGER.info("Operazione terminata con successo.");
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
	}

	private static void copyFile(ImageObject destObject, ImageObject sourceObject, Path loocupIcoFolder, String currentLine) throws IOException {
		// The key is lowercased, so Google or GOOGLE also match.
		switch( sourceObject.getKey().toLowerCase() ) {
		case "google" :
			Path destPath = loocupIcoFolder.resolve( destObject.getDefaultPath() );
			if( !checkCreateDirectory( destPath ) ) {
				LOGGER.severe("Impossibile creare cartella per '"+currentLine+"'");
				return;
			}
			Path sourcePath = SVG_FOLDER.resolve( sourceObject.getGoogleFilename() + ".svg");
			File source = sourcePath.toFile();
			if( !source.exists() ) {
				LOGGER.warning("Questo file non esiste: "+sourcePath);
				return;
			}
			// An existing target is overwritten, and a failed copy is printed without stopping the
			// remaining CSV lines.
			try { Files.copy( sourcePath, destPath.resolve( destObject.getDefaultFilename() + ".svg"), StandardCopyOption.REPLACE_EXISTING ); }
			catch( Exception e ) {
				e.printStackTrace();
			}
			break;
		// "ios7" and "telbetix" are parsed but not copied. They only log a warning.
		case "ios7" : 
		case "telbetix" :
		default :
			LOGGER.warning("Tipo non ancora gestito: " + sourceObject.getKey());
			break;
		}
	}

	/**
	 * Any existing path counts as success, even a regular file. Otherwise the missing parent
	 * folders are created too.
	 */
	private static boolean checkCreateDirectory(Path dirPath) {
		File directory = dirPath.toFile();
		if (directory.exists()) {
			return true;
		}
		return directory.mkdirs();
	}
}
