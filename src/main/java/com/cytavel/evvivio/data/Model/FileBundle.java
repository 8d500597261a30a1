/*
 * Groups the files named by a list of paths with an upload token and their combined size.
 */
package com.cytavel.evvivio.data.Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileBundle {
	private String uploadToken;
	private Long totalSize;
	private List<File> files = new ArrayList<File>();
	
	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
	
	/**
	 * Computed on the first call and then cached; files is filled only in the constructor, so the
	 * cache stays valid. A path with no file behind it counts as 0 bytes.
	 */
	public Long getTotalSize() {
		if (totalSize == null) {
			totalSize = new Long(0);
			Iterator<File> fileIterator = files.iterator();
			while (fileIterator.hasNext()) {
				File file = fileIterator.next();
				totalSize += file.length();
			}
		}
		return totalSize;
	}
	
	/**
	 * A null list gives an empty bundle whose total size is 0.
	 */
	public FileBundle(List<String> file) {
		for (int i = 0 ; file != null && i < file.size(); i ++) {
			files.add(new File(file.get(i)));
		}
	}
	
	public File getFileWithIndex(Integer index) {
		return files.get(index);
	}
}
