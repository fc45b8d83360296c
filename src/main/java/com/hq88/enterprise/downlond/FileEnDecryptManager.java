/*
 * Scrambles or restores a file in place by XORing each of its first bytes, up to 512, with the low
 * 8 bits of the byte's index. XOR with the same value twice gives back the original byte, so
 * encryptFile and decryptFile run the same routine. The work goes through a read-write memory map
 * of that prefix, which is flushed to disk before the file is closed. Any exception is printed and
 * reported as false.
 */
package com.hq88.enterprise.downlond;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileEnDecryptManager{
	
	private final int REVERSE_LENGTH = 512;//加密的最大长度为512个字节
	
	/**
	 * When this is set through the constructor, this file is processed and the path argument is
	 * never opened; it is closed at the end of each run.
	 */
	private RandomAccessFile raf = null;
	
	public FileEnDecryptManager(){
		
	}
	
	public FileEnDecryptManager(RandomAccessFile raf){
		this.raf = raf;
	}

	public boolean encryptFile(String fileURL) {
		boolean isEnDecrypt = false;
		try {
			isEnDecrypt = encrypt(fileURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnDecrypt;
	}
	
	public boolean decryptFile(String fileURL) {
		boolean isEnDecrypt = false;
		try {
			isEnDecrypt = encrypt(fileURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnDecrypt;
	}
	
	/**
	 * 对文件的前512个字节或剩余字节进行简单的异或加密
	 */
	private boolean encrypt(String fileURL){
		boolean isEnOrDeStatus = false;
		try {
			File f = new File(fileURL);

			if (null == raf) {
				raf = new RandomAccessFile(f, "rw");
			}

			long totalLen = raf.length();
			int len = 0;
			// Files of 512 bytes or fewer are processed whole: a 100-byte file maps 100 bytes, and
			// an empty file maps zero bytes and is just closed.
			if (totalLen <= REVERSE_LENGTH) {
				len = (int) totalLen;
			} else {
				len = REVERSE_LENGTH;
			}

			FileChannel channel = raf.getChannel();
			//将文件前512个字节加密或解密，其余的不需要处理
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, len);  
			for (int i = 0; i < len; i++) {
				byte rawByte = buffer.get(i);  
				// The byte is XORed with i and cast back to a byte, so only i's low 8 bits count:
				// index 3 holding 0x41 becomes 0x42, and index 260 uses 260 & 0xFF = 4.
				byte tmp = (byte) (rawByte ^ i);  
				buffer.put(i, tmp);  
	        } 
			// force writes the changed mapped bytes back to the file before the channel and the
			// file are closed.
			buffer.force();  
			((Buffer) buffer).clear();
			channel.close();
			raf.close();
			isEnOrDeStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
			isEnOrDeStatus = false;
		}
		return isEnOrDeStatus;
	}

}
