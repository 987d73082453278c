/*
 * Watches one directory for modifications and tells the activity's backup manager that data
 * changed, but only when a whitelisted file is written. The whitelist is settings.ini plus each
 * name in the backup_files string array.
 */
package com.mirevo.engine;

import android.os.FileObserver;

import com.mirevo.engine.googlegames.ConfigIds;

import java.util.HashSet;
import java.util.Set;

class BackupFileObserver extends FileObserver {
	final AndroidActivity activity;
	
	private Set allowedFiles = new HashSet();

	@SuppressWarnings("deprecation")
	public BackupFileObserver(AndroidActivity activity, String path) {
		super(path, FileObserver.MODIFY);
		
		this.activity = activity;
		Logger.debug("Observer: "+path);

		allowedFiles.add("settings.ini");
		
		String[] file_whitelist = activity.getResources().getStringArray(ConfigIds.backup_files);		
		for(int i=0, len=file_whitelist.length; i<len; i++)
			allowedFiles.add(file_whitelist[i]);
	}

	@Override
	public void onEvent(int event, String path) {
		// FileObserver reports the path relative to the watched directory, so a whitelist entry
		// must be a bare file name for it to match.
		if(allowedFiles.contains(path)) {
			Logger.debug("FileEvent: "+event+" "+path);
			if(event == MODIFY)
				activity.backupManager.dataChanged();
		}
	}
}
