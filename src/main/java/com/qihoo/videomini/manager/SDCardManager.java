/*
 * Keeps a single, process-wide list of storage volumes with their total and free bytes from
 * StatFs, and tracks which volume is selected for downloads. Construction runs discovery. It reads
 * volume paths for the API level, keeps the mounted ones, and marks the card whose type matches
 * the saved download setting. If that setting is 0 and no card matched, it selects the card that
 * SDCardInfo.SortByFreeSize places first. add and delete keep the list current as volumes appear
 * or vanish. Each change to the list, the selection or the sizes is pushed to the registered
 * OnSDCardChangeListener instances with a change type.
 */
package com.qihoo.videomini.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.qihoo.videomini.application.QihuVideoApplication;
import com.qihoo.videomini.manager.SDCardManager.OnSDCardChangeListener.SDCardChangeType;
import com.qihoo.videomini.utils.AppFolderUtils;
import com.qihoo.videomini.utils.AppSettings;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.MountChecker;
import com.qihoo.videomini.utils.SDCardInfo;
import com.qihoo.videomini.utils.StorageUtil;
import com.qihoo.videomini.utils.VoldInfoUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SDCardManager {

	/**
	 * Known volumes, kept unique by case-insensitive path through isContained; entries are updated
	 * in place by resetSDCardSize.
	 */
	private ArrayList<SDCardInfo> sdcards = new ArrayList<SDCardInfo>();
	/**
	 * Set once in getSDCards by checkQiPaRom; when true, types follow position (index + 1), and
	 * add gives type 1 to the first card and type 2 to any later one.
	 */
	private boolean isQiPaRom;
	/**
	 * Eager singleton, so discovery runs when the class is first loaded.
	 */
	private static SDCardManager sdCardManager = new SDCardManager();
	private int sdk = Build.VERSION.SDK_INT ;
	/**
	 * Null until a card is selected, and set back to null when delete removes the selected card;
	 * getNotSelectSDCard and delete compare it by reference, not by path.
	 */
	private SDCardInfo selectedSdCardInfo = null;
	/**
	 * Created on first registration; while it is null, no notifications are sent.
	 */
	private ArrayList<OnSDCardChangeListener> listeners = null; 
	
	/**
	 * Listeners is still null here, so the SDCARD_LIST and SDCARD_SELECTED events raised during
	 * discovery reach nobody.
	 */
	private SDCardManager(){
		getSDCards();
	}
	
	/**
	 * Duplicates are rejected by equals; a null listener can be added and is later pruned by
	 * notifyDataSetChanged.
	 */
	public void addOnSDCardChangeListener(OnSDCardChangeListener listener) {
		if (null == listeners) {
			listeners = new ArrayList<OnSDCardChangeListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeSDCardChangeListener(OnSDCardChangeListener listener) {
		if (listeners == null || listener == null) {
			return;
		}
		listeners.remove(listener);
	}
	public static SDCardManager getInstance(){
		return sdCardManager ;
	}
	
	/**
	 * Matching ignores case, so "/mnt/SDCARD" and "/mnt/sdcard" count as the same card.
	 */
	private boolean isContained(SDCardInfo sdInfo){
		
		for(SDCardInfo info : sdcards){
			if(info.getPath().equalsIgnoreCase(sdInfo.getPath())){
				return true;
			}
		}
		
		return false ;
	}
	
	/**
	 * Only a path not seen before triggers an SDCARD_LIST event; for a repeated path the first
	 * entry is kept and the new one is dropped.
	 */
	public void addSDCardInfo(SDCardInfo info){
		if(null == sdcards){
			sdcards = new ArrayList<SDCardInfo>();
		}
		if(info == null){
			return ;
		}
		LogUtils.i("wcb", "add sdcard: "+info.getPath());
		if(!isContained(info)){
			sdcards.add(info);
			notifyDataSetChanged(SDCardChangeType.SDCARD_LIST);
		}
	}
	
	public int getCount(){
		return sdcards == null ? 0 : sdcards.size();
	}
	
	/**
	 * Refreshes every entry from StatFs first; the manager's own list is returned, so any edits a
	 * caller makes change this manager's state.
	 */
	public ArrayList<SDCardInfo> findSDCards(){
		if(sdcards == null){
			sdcards = new ArrayList<SDCardInfo>();
		}
		for(SDCardInfo info : sdcards){
			resetSDCardSize(info);
		}
		return sdcards == null ? null : sdcards ;
	}
	
	/**
	 * Returns the first entry that is not the selected object, with fresh sizes, or null when the
	 * list is empty or holds only the selected card.
	 */
	public SDCardInfo getNotSelectSDCard() {
		SDCardInfo info = null;
		for(SDCardInfo unselect : sdcards) {
			if (unselect != selectedSdCardInfo) {
				info = unselect;
				info = resetSDCardSize(info);
				return info;
			}
		}
		return info;
	}
	
	// True when one of the first two paths is the parent of the other; the parent is moved to the front.
	private boolean checkQiPaRom(String paths[]) {
		boolean result = false;
			// Example: with {"/storage/a", "/storage/a/b"}, the second path's parent equals the
			// first, so the result is true and nothing is swapped; with the order reversed, the
			// second branch matches and swaps the two.
			if (paths.length >= 2) {
				File f1 = new File(paths[0]);
				String p1 = f1.getParent();
				File f2 = new File(paths[1]);
				String p2 = f2.getParent();
				if (paths[0].equalsIgnoreCase(p2)) {
					result = true;
				} else if (paths[1].equalsIgnoreCase(p1)) {
					result = true;
					String tmp = paths[0];
					paths[0] = paths[1];
					paths[1] = tmp;
				}
			}
		return result;
	}
	
	@SuppressLint("NewApi")
	private void getSDCards(){
		LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): begin");
		if (sdk > 18 ) {
			getExternalAvailablePath();
		} 
		
		final String paths[] ;
		// Above API 14 paths come from StorageUtil, otherwise from VoldInfoUtil; a null result
		// leaves the list empty.
		if( sdk > 14){
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 调用StorageUtil.getInstance().getVolumePaths()");
			paths = StorageUtil.getInstance().getVolumePaths() ;
		}else{
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 调用VoldInfoUtil.getInstance().getStoragePaths()");
			paths = VoldInfoUtil.getInstance().getStoragePaths() ;
		}
		
		if(paths != null){
			// Saved download type; when it is 0 and no card matched, the card first in
			// SortByFreeSize order is selected below.
			int type = AppSettings.getInstance().getDownloadedVideoPath();
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 历史记录的SD卡  "+type);
			boolean isContainSelectPath = false;
			// Must run before the loop, because it may swap paths[0] and paths[1] so that the
			// parent volume gets index 0 and therefore type 1.
			isQiPaRom  = checkQiPaRom(paths);
			for(int index = 0 ; index < paths.length ; index++){
				LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 读到的SD卡  "+paths[index]);
				// Empty or unmounted entries are skipped but still use up an index, which shifts
				// the index + 1 types on the two-path layout.
				if (!TextUtils.isEmpty(paths[index]) && isPathMounted(paths[index])) {
					
					LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 增加路径  "+paths[index]);
					StatFs statfs = new StatFs(paths[index]);
					if(statfs != null){
						@SuppressWarnings("deprecation")
						long blockSize = statfs.getBlockSize();
						SDCardInfo info = new SDCardInfo();
						info.setPath(paths[index]);
						// blockSize is a long, so the product is computed as a long; for example,
						// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which is beyond
						// the int range.
						info.setTotalSize(statfs.getBlockCount()*blockSize);
						info.setFreeSize(statfs.getAvailableBlocks()*blockSize);
						info.setMount(true);
						if(isQiPaRom){
							info.setTypeAndName(index + 1);
						} else {
							info.setTypeAndName();
						}
						LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 读入的卡类型  "+info.getType());
						// The card is marked directly instead of through setSelectedSdCardInfo, so
						// no SDCARD_SELECTED event is sent; if several cards share the saved type,
						// the last one scanned stays selected.
						if (info.getType() == type) {
							info.setSelected(true);
							selectedSdCardInfo = info;
							isContainSelectPath = true;
						}
						addSDCardInfo(info);
					}
				} else {
					LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 该路径未挂载  "+paths[index]);
				}
			}		
			if (type == 0 &&  (null != sdcards && !sdcards.isEmpty())) {
				if (!isContainSelectPath) {
					LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): sortSdcars() ");
					sortSdcards();
				}
			}
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 获取到的SD卡个数："+ sdcards.size());
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): end");
		} else {
			LogUtils.e("TAG_SDCARD", "SDCardManager-getSDCards(): 没有读到SD卡  return");
		}
	}
	
	/**
	 * When MountChecker's mount file exists, its answer is used alone; otherwise a path counts as
	 * mounted only if it exists and is writable.
	 */
	private boolean isPathMounted(String path) {
		if (MountChecker.INSTANCE.isMountFileExist()) {
			return MountChecker.INSTANCE.isPathMounted(path);
		}
		File f = new File(path);
		return f != null && f.exists() && f.canWrite();
	}

	/**
	 * Checks existence only, unlike isPathMounted, so read-only volumes still pass.
	 */
	private boolean checkFileLegal(String path){
		File f = new File(path);
		return f != null && f.exists();
	}
	
	/**
	 * Sorts the shared list itself, which reorders it for every caller, then selects the new first
	 * entry and sends SDCARD_SELECTED.
	 */
	private void sortSdcards(){
		if(sdcards != null && sdcards.size()>=1){
			Collections.sort(sdcards, new SDCardInfo.SortByFreeSize());
			LogUtils.e("TAG_SDCARD", "SDCardManager-sortSdcards(): setSelectedSdcardInfo  "+ sdcards.get(0).getPath());
			setSelectedSdCardInfo(sdcards.get(0)) ;
		}
	}
	
	/**
	 * Refreshes the selected card's sizes before returning it; returns null when nothing is
	 * selected.
	 */
	public SDCardInfo getSelectedSdCardInfo() {
		return resetSDCardSize(selectedSdCardInfo);
	}

	/**
	 * Acts only when nothing is selected: it picks the first card whose type matches the saved
	 * setting, otherwise falls back to sortSdcards, which does nothing on an empty list.
	 */
	public void setDefaultSDCard(){
		
		if(sdcards == null){	
			return ;
		}
		
		if(selectedSdCardInfo == null){
			int type = AppSettings.getInstance().getDownloadedVideoPath();
			SDCardInfo info = findCardInfo(type);
			if (info == null) {
				LogUtils.e("TAG_SDCARD", "SDCardManager-setDefaultSDCard(): sortSdcards()" );
				sortSdcards();
			} else {
				LogUtils.e("TAG_SDCARD", "SDCardManager-setDefaultSDCard(): setSelectedSdcardInfo  "+info.getPath());
				setSelectedSdCardInfo(info);
			}
		}
	}
	
	/**
	 * The field is set before the empty-list checks, so with no cards the selection still changes
	 * but no flags are set and no event is sent. With cards present, aInfo must be non-null
	 * because its flag is set directly.
	 */
	public void setSelectedSdCardInfo(SDCardInfo aInfo){
		selectedSdCardInfo = aInfo;
		if(sdcards == null){
			return ;
		}
		
		if(sdcards.size()<1){
			return ;
		}
		
		for(SDCardInfo info:sdcards){
			info.setSelected(false);
		}
		aInfo.setSelected(true);
		LogUtils.i("wcb","SDCardManager 更改默认SD卡路径，发送通知");
		notifyDataSetChanged(SDCardChangeType.SDCARD_SELECTED);
	}
	
	public boolean haveSDCardUsable(){
		return getCount() != 0;
	}
	
	public boolean isCanDownload() {
		return selectedSdCardInfo != null && selectedSdCardInfo.isCanDownload();
	}
	
	/**
	 * Returns the first card of that type in list order.
	 */
	private SDCardInfo findCardInfo(int type) {
		if (sdcards != null){
			for(SDCardInfo info : sdcards) {
				if (info.getType() == type) {
					return info;
				}
			}
		}
		return null;
	}

	private SDCardInfo findCardInfo(String path) {
		if (sdcards != null){
			for(SDCardInfo info : sdcards) {
				if (!TextUtils.isEmpty(info.getPath())) {
					if (info.getPath().equalsIgnoreCase(path)){
						return info;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Every card is checked, so the last match in list order wins; the result is the full path
	 * under that card's download folder, not the card root.
	 */
	public String isExistSDCardRoot(String path){
		String rootPath = null;
		if(sdcards == null){
			return rootPath;
		}
		for(SDCardInfo info:sdcards){
			String pPath = AppFolderUtils.INSTANCE.getDownloadFolderPath(info) + File.separator + path;
			File pFile = new File(pPath);
			if(pFile.exists()){
				rootPath = pPath;
			}
		}
		return rootPath;
	}
	
	/**
	 * Only unknown paths are recorded. Mount state comes from a non-zero total size. The selection
	 * then follows the saved setting: 0 re-sorts and selects the first entry, a matching type
	 * selects the new card, and any other value leaves the selection alone.
	 */
	public void add(String path) {
		if (TextUtils.isEmpty(path) || null == sdcards) {
			LogUtils.i("TAG_SDCARD", "SDCardManager-add(Sring path) return");
			return;
		}
		StatFs statfs;
		LogUtils.i("TAG_SDCARD", "SDCardManager-add(String path): 发现新路径挂载  "+ path);
		SDCardInfo info = findCardInfo(path);
		if (checkFileLegal(path)) {
			statfs = new StatFs(path);
			if (info == null && statfs != null) {
				@SuppressWarnings("deprecation")
				long blockSize = statfs.getBlockSize();
				info = new SDCardInfo();
				info.setPath(path);
				info.setTotalSize(statfs.getBlockCount() * blockSize);
				info.setFreeSize(statfs.getAvailableBlocks() * blockSize);
				info.setMount(info.getTotalSize() != 0);
				if (isQiPaRom) {
					if (getCount() == 0) {
						info.setTypeAndName(1);
					} else {
						info.setTypeAndName(2);
					}
				} else {
					info.setTypeAndName();
				}
				LogUtils.i("TAG_SDCARD", "SDCardManager-add(String path): 记录新路径  "+ path);
				addSDCardInfo(info);
				int type = AppSettings.getInstance().getDownloadedVideoPath();
				if (type == 0) {
					LogUtils.i("TAG_SDCARD", "SDCardManager-add(String path): sortSdcars()" );
					sortSdcards();
				} else if (type == info.getType()) {
					LogUtils.e("TAG_SDCARD", "SDCardManager-add(String path): setSelectedSdcardInfo  "+info.getPath());
					setSelectedSdCardInfo(info);
				}
			}
		}
	}
	
	/**
	 * Removing the selected card clears the selection without choosing another; a later call to
	 * setDefaultSDCard picks one again.
	 */
	public void delete(String path) {
		if (TextUtils.isEmpty(path) || null == sdcards) {
			return;
		}
		
		SDCardInfo info = findCardInfo(path);
		
		if (info == null) {
			return;
		}
		sdcards.remove(info);
		if(info == selectedSdCardInfo){
			selectedSdCardInfo = null;
		}
		notifyDataSetChanged(SDCardChangeType.SDCARD_LIST);
	}
		
	/**
	 * Builds a new list of paths in current list order; returns null only when sdcards is null.
	 */
	public ArrayList<String> getSDCardPaths(){
		ArrayList<String> paths = null;
		if(sdcards == null){
			return paths;
		}
		paths = new ArrayList<String>();
		for (SDCardInfo sdcardinfo : sdcards) {
			paths.add(sdcardinfo.getPath());
		}
		return paths;
	}
	
	public ArrayList<SDCardInfo> getSDCardInfos(){
		return sdcards;
	}
	
	/**
	 * Returns the size cached at the last refresh, whereas getCurrentSDCardFreeSize reads StatFs
	 * on every call.
	 */
	public long getSDCardFreeSize(){
		return selectedSdCardInfo == null ? 0 : selectedSdCardInfo.getFreeSize() ;
	}
	
	/**
	 * Returns 0 when nothing is selected or the selected path no longer exists.
	 */
	public long getCurrentSDCardFreeSize(){
		long result = 0;
		if(selectedSdCardInfo == null)
		{
			return result;
		}
		String path = selectedSdCardInfo.getPath();
		if (checkFileLegal(path)) {
			StatFs statfs = new StatFs(path);
			if(statfs != null){
				@SuppressWarnings("deprecation")
				long blockSize = statfs.getBlockSize();
				result = statfs.getAvailableBlocks()*blockSize;
			}
		}
		return result;
	}
	
	/**
	 * Listeners are called synchronously on the caller's thread. Null entries are collected and
	 * removed after the loop, because removing them during iteration would throw
	 * ConcurrentModificationException. For the same reason, a callback must not add or remove
	 * listeners.
	 */
	private void notifyDataSetChanged(final SDCardChangeType change) {
		if (listeners == null) {
			return;
		}
		ArrayList<OnSDCardChangeListener> drops = new ArrayList<SDCardManager.OnSDCardChangeListener>() ;
		for (OnSDCardChangeListener listener : listeners) {
			if (listener != null) {
				LogUtils.i("wcb","SDCardManager--notifyDataSetChanged: listener "+listener.toString());
				listener.onChangeSDCard(change);
			} else {
				drops.add(listener);
			}
		} 
		if (drops == null || drops.size() <= 0) {
			return;
		}
		for (OnSDCardChangeListener listener : drops) {
			listeners.remove(listener);
		}
		
	}

	/**
	 * Refreshes every card, then sends a single SDCARD_INFO event whether or not any size changed.
	 */
	public void updateSDCard() {
		if (sdcards != null) {
			for (SDCardInfo info : sdcards) {
				resetSDCardSize(info);
			}
			notifyDataSetChanged(SDCardChangeType.SDCARD_INFO);
		}
	}
	
	/**
	 * Updates the same object in place and returns it; a null info, a null path or a path that no
	 * longer exists leaves the info unchanged.
	 */
	private SDCardInfo resetSDCardSize(SDCardInfo info) {
		if (null != info && info.getPath() != null && checkFileLegal(info.getPath())) {
			StatFs statfs = new StatFs(info.getPath());
			if(statfs != null){
				@SuppressWarnings("deprecation")
				long blockSize = statfs.getBlockSize();
				info.setPath(info.getPath());
				info.setTotalSize(statfs.getBlockCount() * blockSize);
				info.setFreeSize(statfs.getAvailableBlocks() * blockSize);
			}
		} 
		return info;
	}
	
	/**
	 * Looks up getExternalFilesDirs by reflection with a null type, and returns the parent
	 * directory of each non-null entry; for example, two entries of which one is null give a
	 * one-element array. Returns null if the method is missing or the call fails.
	 */
	private String[] getExternalAvailablePath() {
		Context context = QihuVideoApplication.getInstance();
		Method mMethod = null;
		File[] files = null;
		String[] result = null;
		try {
			mMethod = context.getClass().getMethod(
					"getExternalFilesDirs", String.class);

		} catch (NoSuchMethodException e) {
			mMethod = null;
		}

		if (mMethod != null) {
			try {
				files = (File[]) mMethod.invoke(context, new Object[] { null });

			} catch (IllegalArgumentException e) {
				files = null;
			} catch (IllegalAccessException e) {
				files = null;
			} catch (InvocationTargetException e) {
				files = null;
			}

			if (files != null) {
				int valid = 0;
				for (File f : files) {
					if (null != f) {
						++valid;
					}
				}
				result = new String[valid];
				int index = 0;
				for (File f : files) {
					if (null != f) {
						result[index++] = f.getParent();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Gets SDCARD_LIST after a card is added or removed, SDCARD_SELECTED after
	 * setSelectedSdCardInfo, and SDCARD_INFO after updateSDCard refreshes the sizes.
	 */
	public interface OnSDCardChangeListener {
		
		public enum SDCardChangeType{
			SDCARD_LIST,
			SDCARD_SELECTED,
			SDCARD_INFO
		}
		
		public void onChangeSDCard(SDCardChangeType change);
	}
}
