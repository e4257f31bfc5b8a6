/*
 * Turns a folder tree of SVG icons laid out as root/tipo/parametro/codice.svg into square PNGs
 * under dest/tipo/parametro/codice.PNG, recolouring every path element on the way. generate walks
 * the tree recursively and asks a caller-supplied function for a colour for each {tipo, parametro,
 * codice}. When that returns null it uses the default colour, then transcodes with Batik.
 * copyFixedIcons then copies ready-made files from a size-named folder into the same layout
 * without converting them. main runs the conversion first and the copy second, so a fixed file
 * with the same name as a generated PNG replaces it.
 */
package com.telbetix.svg.transcoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Logger;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMPathElement;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

public class SVGToImageConverter {
	
	private static final Logger LOGGER = Logger.getLogger(SVGToImageConverter.class.getName());
	
	private static final Path DESKTOP_FOLDER = Paths.get(System.getProperty("user.home")).resolve("Desktop");

	private static final Path DEFAULT_SOURCE_FOLDER = DESKTOP_FOLDER.resolve("LOOCUP_ICO_SVG");
	private static final Path DEFAULT_FIXED_ICONS_FOLDER = DESKTOP_FOLDER.resolve("LOOCUP_ICO_FXD");
	private static final Path DEFAULT_DEST_FOLDER = Paths.get(System.getProperty("java.io.tmpdir")).resolve("LOOCUP_ICO");

	private static final String DEFAULT_COLOR = "#4285F4";
	public static final int DEFAULT_SIZE = 18;
	
	/**
	 * Null folders fall back to the defaults. The transformer's result is cast to String, so it
	 * must return a String or null.
	 */
	public static <T> void generate(String defaultColor, int defaultSize, Path sourceFolder, Path destFolder, Function<String[], T > transformer ) {
		Path src = Optional.ofNullable(sourceFolder).orElse( DEFAULT_SOURCE_FOLDER );
		Path dest = Optional.ofNullable(destFolder).orElse( DEFAULT_DEST_FOLDER );
		
		File svgDirectory = src.toFile();
		// When the source folder is missing or is a file, the method logs and returns, and nothing
		// is converted.
		if( !svgDirectory.exists() || !svgDirectory.isDirectory() ) {
			LOGGER.severe("La cartella contenente gli SVG da convertire non esiste: " + src.toString());
			return;
		}
		
		generateRic( transformer, svgDirectory, defaultColor, defaultSize, dest);
		LOGGER.info("Conversione icone SVG terminata correttamente.");
	}
	
	private static void generateFxdRic(File file, Path dest) {
		if( file.isDirectory() ) {
			for( File tempFile : file.listFiles() ) {
				generateFxdRic(tempFile, dest);
				}
			}
		else {
			// The target folder comes from the names of the parent and grandparent folders, as in
			// the SVG layout.
			String parametro = file.getParentFile().getName();
			String tipo = file.getParentFile().getParentFile().getName();
			
			Path destFolderPath = dest.resolve(tipo).resolve(parametro);
			if( !checkCreateDirectory( destFolderPath ) ) {
				LOGGER.severe("Impossibile creare la directory di destinazione "+destFolderPath);
				return;
			}			
			destFolderPath = destFolderPath.resolve( file.getName() );
			
			// Existing files are overwritten, and a failed copy is only logged.
			try { Files.copy(file.toPath(), destFolderPath, StandardCopyOption.REPLACE_EXISTING); }
			catch( IOException e ) {
				LOGGER.severe( e.getMessage() );
			}
		}
		
	}
	
	private static <T> void generateRic(Function<String[], T> transformer, File file, String defaultColor, int defaultSize, Path dest) {
		
		if( file.isDirectory() ) {
			for( File tempFile : file.listFiles() ) {
				generateRic(transformer, tempFile, defaultColor, defaultSize, dest);
				}
			}
		else {
			
			// The fourth element, the name of the root folder, is not used here.
			String[] tpk = getTPKFfromFile(file);
			
			String tipo      = tpk[0];
			String parametro = tpk[1];
			String codice    = tpk[2];
			
			String colore = (String) transformer.apply(new String[] { tipo, parametro, codice }) ;
			
			// Example: src/VO/COD_AGG/000011.svg gets #FF0000 from transform and is written to
			// dest/VO/COD_AGG/000011.PNG.
			Path destFolderPath = dest.resolve(tipo).resolve(parametro);
			if( !checkCreateDirectory( destFolderPath ) ) {
				LOGGER.severe("Impossibile creare la directory di destinazione "+destFolderPath);
				return;
			}			
			
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory( parser );
			
			SVGDocument svgDocument = null;
			try {  
				// The document is loaded from the file's URI. An IOException skips this file, but
				// the walk goes on.
				svgDocument = factory.createSVGDocument( file.toURI().toString() );
				NodeList paths = svgDocument.getElementsByTagName("path"); 
				for( int i = 0; i < paths.getLength(); i++ ) { 
					Node path = paths.item(i);
					((SVGOMPathElement) path).setAttribute("fill", colore == null ? defaultColor : colore );
					}
				} 
			catch (IOException e) { e.printStackTrace(); return; }
			

			PNGTranscoder transcoder = new PNGTranscoder();
			// Width and height are both set to defaultSize, so the default output is 18 by 18
			// pixels.
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, new Float(defaultSize));
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, new Float(defaultSize));
			
			try ( OutputStream ostream = new FileOutputStream( destFolderPath.resolve(codice+".PNG").toFile() ) ){
				TranscoderInput input = new TranscoderInput( svgDocument );
				TranscoderOutput output = new TranscoderOutput( ostream );
				transcoder.transcode(input, output);
				ostream.flush();
			} catch( Exception e ) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static boolean checkCreateDirectory(Path dirPath) {
		File directory = dirPath.toFile();
		if (directory.exists()) {
			return true;
		}
		return directory.mkdirs();
	}

	
	public static void copyFixedIcons(Path sourceFolder, Path destFolder, int defaultSize) {
		Path src = Optional.ofNullable(sourceFolder).orElse( DEFAULT_FIXED_ICONS_FOLDER );
		Path dest = Optional.ofNullable(destFolder).orElse( DEFAULT_DEST_FOLDER );
		
		// Fixed icons are read only from the subfolder named after the size, for example
		// LOOCUP_ICO_FXD/18.
		File fxdDirectory = src.resolve(String.valueOf(defaultSize)).toFile();
		if( !fxdDirectory.exists() || !fxdDirectory.isDirectory() ) {
			LOGGER.severe("La cartella contenente le icone fisse non esiste: " + src.toString());
			return;
		}
		
		generateFxdRic( fxdDirectory, dest );
		LOGGER.info("Copia icone fisse terminata correttamente.");
	}
	
	
	/**
	 * codice is the file name up to its first dot, so a.b.svg gives a, and a name without a dot
	 * makes substring throw. The parent, grandparent and great-grandparent folder names fill the
	 * other three elements.
	 */
	public static String[] getTPKFfromFile(File file) {
		
		String codice = file.getName();
		int dotIndex = codice.indexOf('.');
		codice = codice.substring(0, dotIndex);
		
		File tempFile = file.getParentFile();
		String parametro = tempFile.getName();
		
		tempFile = tempFile.getParentFile();
		String tipo = tempFile.getName();
		
		tempFile = tempFile.getParentFile();
		String folder = tempFile.getName();
		
		return new String[] { tipo, parametro, codice, folder };
	}
	
	/**
	 * The fixed icons are copied after the conversion, into the same destination.
	 */
	public static void main(String[] args) {
		SVGToImageConverter.generate(	DEFAULT_COLOR, 
						DEFAULT_SIZE, 
						DEFAULT_SOURCE_FOLDER, 
						DEFAULT_DEST_FOLDER, 
						t -> transform(t)
					    );
		copyFixedIcons( DEFAULT_FIXED_ICONS_FOLDER, DEFAULT_DEST_FOLDER, DEFAULT_SIZE );
	}

	/**
	 * The colours are chosen only for tipo VO and parametro COD_AGG, matched case-insensitively,
	 * with codes 000010 to 000014 matched exactly. Anything else returns null, so generate uses
	 * its default colour.
	 */
	public static String transform(String[] tpk) {
		String res = null;
		if( "VO".equalsIgnoreCase( tpk[0] ) && "COD_AGG".equalsIgnoreCase( tpk[1] ) ) {
			String val = tpk[2];
			if( "000010".equals(val)) {
				res = "#FFFF33";
			}
			else if( "000011".equals(val)) {
				res = "#FF0000";
			}
			else if( "000012".equals(val)) {
				res = "#33CC33";
			}
			else if( "000013".equals(val)) {
				res = "#FFA500";
			}
			else if( "000014".equals(val)) {
				res = "#0066FF";
			}
		}
		return res;
	}
}
