package com.renmevia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip helpers for files, streams and byte arrays; the file variants write beside the source.
 */
public class GZUtils {

  public static final int BUFFER = 1024;
  public static final String EXT = ".gz";

  /**
   * 数据压缩 gzip 压缩文件，并删除源文件
   * 
   * @param sourcefile
   * @throws Exception
   */
  public static void compress(File sourcefile) throws Exception {
    compress(sourcefile,true);
  }
  
  /**
   * 数据压缩 gzip 压缩文件，是否删除源文件
   * 
   * @param sourcefile
   * @param delsource
   * @throws Exception
   */
  public static void compress(File sourcefile,boolean delsource) throws Exception {
	FileInputStream in = new FileInputStream(sourcefile);
	// The output path is the source path plus ".gz", so "a.txt" becomes "a.txt.gz", overwriting
	// any existing file.
	FileOutputStream out = new FileOutputStream(sourcefile.getPath()+EXT);
	try {
	  compress(in,out);
	} finally {
	  in.close();
	  out.flush();
	  out.close();
	}
    // The source is deleted only after the output has been closed; a failure earlier throws before
    // deletion.
    if(delsource){
    	sourcefile.delete();
    }
  }
  
  /**
   * 数据压缩
   * 
   * @param is
   * @param os
   * @throws Exception
   */
  public static void compress(InputStream is, OutputStream os) throws Exception {
    // Closing the gzip stream also closes os, so callers cannot write to it afterwards.
    GZIPOutputStream gos = new GZIPOutputStream(os);
    int count;
    byte data[] = new byte[BUFFER];
    while ((count = is.read(data, 0, BUFFER)) != -1) {
      gos.write(data, 0, count);
    }
    // finish writes the gzip trailer; without it the output cannot be decompressed.
    gos.finish();
    gos.flush();
    gos.close();
  }

  /**
   * 数据压缩 gzip 压缩文件，并删除源文件
   * 
   * @param filename
   * @throws Exception
   */
  public static void compress(String filename) throws Exception {
    compress(filename, true);
  }

  /**
   * 数据压缩 gzip 压缩文件，是否删除源文件
   * 
   * @param filename
   * @param delSource
   * @throws Exception
   */
  public static void compress(String filename, boolean delSource) throws Exception {
    File src = new File(filename);
    compress(src,delSource);
  }

  /**
   * 数据压缩
   * 
   * @param data
   * @return
   * @throws Exception
   */
  public static byte[] compress(byte[] data) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    compress(bais, baos);
    // The bytes are taken after compress has finished the gzip stream, so the trailer is included.
    byte[] output = baos.toByteArray();
    baos.flush();
    baos.close();
    bais.close();
    return output;
  }

  /**
   * 数据解压缩 gzip 文件，并删除源文件
   * 
   * @param sourcefile
   * @throws Exception
   */
  public static void decompress(File sourcefile) throws Exception {
    decompress(sourcefile,true);
  }

  /**
   * 数据解压缩 gzip 文件，是否删除源文件
   * 
   * @param sourcefile
   * @param delsource
   * @throws Exception
   */
  public static void decompress(File sourcefile,boolean delsource) throws Exception {

    String path = sourcefile.getPath();
    // The output is the path less its ".gz" suffix; a path without it would be the source itself.
    if (!path.endsWith(EXT)) {
      throw new IllegalArgumentException("not a " + EXT + " file: " + path);
    }
    FileInputStream in = new FileInputStream(sourcefile);
    FileOutputStream out = new FileOutputStream(path.substring(0, path.length() - EXT.length()));

    try {
      decompress(in, out);
    } finally {
      in.close();
      out.flush();
      out.close();
    }
    if(delsource){
    	sourcefile.delete();
    }
  }

  public static void decompress(InputStream is, OutputStream os) throws Exception {

    // The constructor reads the gzip header, so non-gzip input fails here before any output is
    // written.
    GZIPInputStream gis = new GZIPInputStream(is);

    int count;
    byte data[] = new byte[BUFFER];
    while ((count = gis.read(data, 0, BUFFER)) != -1) {
      os.write(data, 0, count);
    }

    // Only the input is closed here; os stays open for the caller.
    gis.close();
  }

  public static void decompress(String filename) throws Exception {
    decompress(filename, true);
  
  }
  
  public static void decompress(String filename, boolean delsource) throws Exception {
  	File sourcefile = new File(filename);
  	decompress(sourcefile,delsource);
  }
  
  /**
   * 
   * 数据解压缩
   * 
   * @param data
   * @return
   * @throws Exception
   */
  public static byte[] decompress(byte[] data) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    decompress(bais, baos);
    byte[] output = baos.toByteArray();
    baos.flush();
    baos.close();
    bais.close();
    return output;
   }

}
