package kr.co.sysavan.valdalin;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.sysavan.sspatcher.BackgroundTask;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.NamedExecutor;

/**
 * 
 * Bitmap에 대한 캐쉬를 관리한다. 
 * 각각의 Bitmap은 key값을 가지며, Loader를 통해 로딩된다.
 * ImageManager에 의해 얻어진 Bitmap은 참조카운팅 된다.
 * 이미지의 로딩은 쓰레드를 통해 이루어지며, 로딩이 완료 되었을때 Listener를 (CachedDrawable) 통해서 호출된다. 
 */
public class ImageManager {
	public final static String TAG = "SSImageManager";
	public final static NamedExecutor EXECUTOR = new NamedExecutor(TAG);
	static {
		EXECUTOR.setSize(3);
	}

	private static ImageManager instance = null;
	
	/**
	 * Holds one cached bitmap with its reference count; the entry's own monitor guards bitmap,
	 * task, refCount and lastAccess.
	 */
	public static class CacheEntry {
		public String key; 		// 이미지 key (Loader와 연계된다)
		public int refCount; 	// 참조 카운팅
		public long lastAccess; 		// 마지막 참조된 시간을 기록한다. recycle의 기준이 된다.
		
		public Bitmap bitmap = null;	// 로딩된 bitmap 
		public BackgroundTask<Long, Long, Long> task = null; // 백그라운드로 이미지 로딩하는 쓰레드 태스크 
		
		public WeakHashMap<CachedDrawable, Object> listeners = new WeakHashMap<CachedDrawable, Object>() ; // 이미지 로딩 완료시 리스너를 호출한다.
		public Object lock = null;	// 임의로 쓰는 Lock object
		public Loader loader = null;		// bitmap을 로딩 하는 Object

		public CacheEntry(String key, Loader loader) {
			super();
			this.key = key;
			// A new entry starts with one reference, so the caller of obtainEntry already owns it.
			this.refCount = 1;
			this.lastAccess = System.currentTimeMillis();
			this.loader = loader;
		}
		
		/** 시간을 갱신한다. */
		public void touch() {
			lastAccess = System.currentTimeMillis();
		}

		/** 
		 * 더이상 참조하지 않는 경우. 블럭해제하고 잠재적으로 할당된 리소스를 반환한다.
		 * 
		 * 호출자는  해제된것으로 간주하고, listener 를  통해 로드완료 이벤트를 받지 않는다.
		 */
		public void clear() {
			synchronized(this)
			{
				if(task != null && task.getStatus() != BackgroundTask.Status.FINISHED) {
					// 현재 로딩되고 있는 태스크는 cancel 한다.
					// 호출자는 bitmap을 로딩 완료 이벤트로 받지 않는다.
					Logger.debug(TAG, "Task Canceled! " +key +" "+ task.getStatus());
					// Cancelling does not stop listeners already registered on the entry, but the
					// caller is treated as released.
					task.cancel(true);
				}
				task = null;
				
				// Recycling here does not subtract from usedPixels, so callers that track pixels
				// must subtract before calling clear().
				if(bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
				bitmap = null;
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			synchronized(this) {
				clear();
			}
			super.finalize();
		}

		/** 디버깅 출력용 */
		@Override
		public String toString() {
			return String.format( Locale.US, "[%s] ref:%d", key, refCount);
		}
		
	}
	
	/** 
	 * 각각의 bitmap에 대해서 Loader 는 경우에 따라서 재활용 시에 다시로딩 할수 있다.
	 * 똑같은 key 값에 대해서서는 서로 다른 loader를 가질수 있기때문에, 주의해서 사용해야한다.
	 */
	public static interface Loader {
		public Bitmap loadBitmap(CacheEntry e, BackgroundTask<Long, Long, Long> task);
	}

	/** 캐쉬된 bitmap 엔트리들 */
	HashMap<String , CacheEntry > entries = new HashMap<String, CacheEntry>();
	
	int maxPixels = 5 * 1024 * 1024;		// bitmap 캐쉬 최대 픽셀 
	AtomicInteger usedPixels = new AtomicInteger(0);	// 할당된 픽셀
	
	Handler handler = null;

	/**
	 * Not synchronized, so the first call must come from one thread (the application's onCreate)
	 * or two instances could be made.
	 */
	public static ImageManager getInstance() {
		if(instance  == null)
			instance = new ImageManager();
		return instance;
	}
	
	public ImageManager() {
		// The Handler binds to the looper of the thread that first calls getInstance(), so that
		// thread needs a looper.
		handler = new Handler();
	}
	
	/**
	 * 주어진 CaheEntry 로부터 bitmap를 얻는다. - Loader를 통해서 새로생성될수 있다.
	 * bitmap 이 현재 로딩되지 않고 블럭해제된 상태이면 statusLisntener 는 호출되지 않는다.
	 * . 전달된 statusListener는 weak 레퍼런스로 유지되기때문에 필요한경우 호출한 객체가 유지해야한다.
	 * @param entry 해당 엔트리
	 * @param statusListener  이미지 로딩상태를 받는다 - null이 가능하다
	 */
	public Bitmap getBitmap(final CacheEntry entry, final CachedDrawable statusListener  ) {
		// Returns null while loading; the listener then hears about the bitmap twice, once on the
		// worker thread and once after the task finishes.
		synchronized(entry) {
			Bitmap ret = null;
			if(entry.bitmap != null && !entry.bitmap.isRecycled()) {
				// 새로 로드할 필요가 없는 경우.
				ret = entry.bitmap;
				entry.touch();
			}
			else {
				// 이미지 리소스가 없는 경우
				ret = entry.bitmap;
				if(statusListener != null) {
					synchronized(entry.listeners) {
						entry.listeners.put(statusListener, null);
					}
				}
				if(ret == null || ret.isRecycled()) {
					// Only one load task per entry runs at a time; later callers just add their
					// listener and wait.
					if(entry.task == null) {
						entry.task = new BackgroundTask<Long, Long, Long>() {
							@Override
							protected Long doInBackground(Long... params) {
								Logger.debug(TAG, "loadBitmap key="+entry.key + " is loading on thread");
								Bitmap b = decodeInto(entry, this);
								Set<CachedDrawable> s = null;
								synchronized(entry.listeners) {
									// The listener set is copied first so callbacks can register
									// or drop listeners without a concurrent modification.
									s = new HashSet<CachedDrawable>(entry.listeners.keySet());
								}
								for(CachedDrawable listener: s) {
									listener.onBitmapLoaded(b, true);
								}
								s.clear();
								return null;
							};
							
							protected void onPostExecute(Long result) {
								super.onPostExecute(result);
								synchronized(entry) {
									// Clearing task here lets a later getBitmap start a new load
									// if this one produced nothing or the bitmap was recycled.
									entry.task = null;
									Set<CachedDrawable> s = null;
									synchronized(entry.listeners) {
										s = new HashSet<CachedDrawable>(entry.listeners.keySet());
									}
									for(CachedDrawable listener : s) {
										Logger.debug(TAG, "onloadedBitmap "+entry.key);
										listener.onBitmapLoaded(entry.bitmap, false);
									}
									s.clear();
								}
							};
						};
						entry.task.executeOnExecutor(EXECUTOR);
					}
					ret = null;
				}
			}
			return ret;
		}
	}
	
	/**
	 * entry 에 bitmap을 채워넣는다. 
	 * 주의: 이 함수는 쓰레드에서 호출된다.
	 * @param entry entry 엔트리
	 * @param t bitmap 로딩을 관리하는 BackgroundTask
	 */
	public Bitmap decodeInto(final CacheEntry entry, BackgroundTask<Long, Long, Long> t) {
		// 메모리가 충분치 않은 상태인지 알아본다.
		if(usedPixels.get() >= maxPixels) {
			// 이전에 쓰인 bitmap들을 재활용한다.
			synchronized(this) {
				// Frees memory in stages: first entries older than the weighted cutoff, then
				// unreferenced ones, and everything only if both fail to get under maxPixels.
				if( recycleOldest() == 0 || usedPixels.get() >= maxPixels) {
					if(	recycleUnreferenced() == 0 || usedPixels.get() >= maxPixels) {
						// 일단은 최대한 다 재활용한다. 메모리 부족이므로 재활용을 하고도 OOM 이 발생할수 있다.
						recycleAll();
					}
				}
			}
		}

		Bitmap bitmap = null;
		final int RETRY_COUNT=2;
		// At most two load attempts; a failed attempt frees memory before the second try.
		for(int i=0; i < RETRY_COUNT; i++) {
			synchronized(entry) {
				bitmap = entry.bitmap;
				entry.touch();
				if(bitmap != null && ! bitmap.isRecycled()) {
					// 이미 bitmap이 생성된 경우.
					return bitmap;
				}
				else if(entry.refCount == 0) {
					// 설령 bitmap  이 load에 성공하더라도 아무도 더이상 참조하지 않는 상태이다. 
					// 따라서 로딩이 이루어지지 않게끔 한다. 어차피 해제 되어야하기 떄문에.
					return null;
				}
			}
			
			boolean retry = false;
			// 해당 img를 로드한다.
			try {
				bitmap = entry.loader.loadBitmap(entry, t);
				retry = false; 
			}
			catch(OutOfMemoryError oe) {
				Logger.error(TAG, "OutofMemory", oe);
				bitmap = null;
				retry = true;
			}
			catch(Exception e) {
				Logger.error(TAG, "Unknown error", e);
				bitmap = null;
				retry = true;	
			}

			synchronized(entry) {
				// entry에 bitmap을 연결한다.
				entry.bitmap = bitmap;
				if(entry.bitmap != null) {
					// Width times height counts pixels, not bytes; a 1024x768 bitmap adds 786432.
					usedPixels.addAndGet(entry.bitmap.getWidth() * entry.bitmap.getHeight());
				}
				// If every holder released the entry during the load, the new bitmap is recycled
				// at once, and the returned bitmap is already recycled.
				if(entry.refCount == 0 && bitmap != null) {
					// 이미 아무런 참조가 없는 경우 entry를 해제한다.
					recycleEntry(entry);
					return bitmap;
				}
			}
			
			if(retry) {
				// 로딩 실패시 재활용 작업 후 다시 시도한다.
				synchronized(this) {
					if(recycleOldest() == 0)
						if(recycleUnreferenced() == 0)
							recycleAll();
				}
			}
			else {
				break;
			}
		}
		return bitmap;
	}
	
	/** 
	 * 이미지관리자로 부터 엔트리 인스턴스를 얻는다.
	 * bitmap은 로딩되지 않은 상태이다.
	 * 얻어진 Entry는 releaseEntry() 를 통해서 참조 카운팅을 줄여줌으로써 bitmap을 재활용 할수 있다. 
	 */
	public CacheEntry obtainEntry(String key, Loader loader) {
		synchronized(this) {
			CacheEntry entry = entries.get(key);
			if(entry != null) {
				synchronized(entry) {
					entry .refCount++;
					entry.touch();
					
					// The newest loader replaces the previous one for this key, so later reloads
					// use it.
					entry.loader = loader;
				}
			}
			else {
				Logger.debug("SSBitmapCacheManager", "Alloc :" + key);
				entry = new CacheEntry(key, loader);
				entries.put(key, entry);
			}
			return entry;
		}
	}

	/**  최대 할당 픽셀 수를 정한다. 
	 * bitmap들이 할당하는 픽셀 수가 이보다 많아지면 recycle()이 일어난다. 
	 * @param pixels 픽셀 단위.
	 * */
	public void setMaxPixels(int pixels) {
		maxPixels  = pixels;
	}
	
	/** 주어진 entry를 재활용한다. */
	protected void recycleEntry(CacheEntry entry) {
		synchronized(entry) {
			if(entry.bitmap != null) {
				if( ! entry.bitmap.isRecycled()) {
					// Subtracts the same width times height that decodeInto added, keeping
					// usedPixels balanced.
					usedPixels.addAndGet(0 - entry.bitmap.getWidth() * entry.bitmap.getHeight());
					entry.bitmap.recycle();
				}
			}
			entry.clear();
		}
	}
	
	/** 
	 * 참조를 중단한다. 
	 * @param entry
	 * @param recycleIfUnused entry를 사용하는 caller 가 없는 경우 recycle() 까지 시도한다. 
	 */
	public void releaseEntry(CacheEntry entry, boolean recycleIfUnused) {
		synchronized(entry) {
			// The count is not checked against zero, so releasing more often than obtaining drives
			// it negative.
			entry.refCount--;
			if(recycleIfUnused ) {
				if(entry.refCount == 0)
						recycleEntry(entry);
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}
	
	
	public void dumpEntries() {
		synchronized(this) {
			Iterator<Entry<String, CacheEntry>> it = entries.entrySet().iterator();
			while(it.hasNext()) {
				CacheEntry e = it.next().getValue();
				synchronized(e) {
					Logger.info(TAG, e.toString());
				}
			}
		}
	}
	
	/**
	 * Recycles every loaded bitmap, even referenced ones, but removes only entries with no
	 * references from the map.
	 */
	public int recycleAll() {
		int recycleCnt  = 0;
		
		ArrayList<String > removedKeys = new ArrayList<String>();
		synchronized(this) {
			Iterator<Entry<String, CacheEntry >> it = entries.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, CacheEntry> en = it.next();
				CacheEntry e = en.getValue();
				synchronized(e) {
					if(e.bitmap != null && !e.bitmap.isRecycled()) {
						recycleEntry(e);
						recycleCnt++;
					}
					if(e.refCount == 0)
						removedKeys.add(en.getKey());
				}
			}
			for(String key: removedKeys)
				entries.remove(key);
		}
		Logger.debug(TAG, "recycleAll() - recycled cnt =" +recycleCnt +" usedPixel=" +usedPixels);
		return recycleCnt;
	}
	
	/** 
	 * 참조카운트가 0이인 bitmap 들을 재활용한다. 
	 * */
	public int recycleUnreferenced() {
		int recycleCnt = 0;
		
		ArrayList<String> removedKeys = new ArrayList<String>();
		synchronized(this) {
			Iterator<Entry<String, CacheEntry >> it = entries.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, CacheEntry> en = it.next();
				CacheEntry e = en.getValue();
				synchronized(e) {
					// Entries with no bitmap are kept in the map even when unreferenced.
					if(e.bitmap != null) {
						if(e.refCount == 0) {
							if(!e.bitmap.isRecycled()  ) {
								recycleEntry(e);
								recycleCnt++;
							}
							removedKeys.add(en.getKey());
							
						} 
					}
				}
			}
			for(String key : removedKeys)
				entries.remove(key);
		}
		Logger.debug(TAG, "recycleNonRef() - recycled cnt =" +recycleCnt +" usedPixel=" +usedPixels);
		
		return recycleCnt;
	}
	
	/** 오래전에 쓰인 bitmap 엔트리들을 대상으로 recycle한다. */
	public int recycleOldest() {
		int recycledCnt = 0;
		
		ArrayList<String> removedKeys = new ArrayList<String>();
		
		synchronized(this) {
			long refCnt =0, accumulatedTime = 0, oldest = Long.MAX_VALUE;
			Iterator<Entry<String, CacheEntry> > it = entries.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, CacheEntry> en = it.next();
				CacheEntry e = en.getValue();
				synchronized(e) {
					if(e.bitmap != null && e.refCount > 0 ) {
						if(!e.bitmap.isRecycled()) {
							refCnt+= e.refCount;
							// Average access time weighted by reference count: refs 1 at t=100 and
							// 3 at t=200 give 175.
							accumulatedTime += e.lastAccess * e.refCount;
							oldest = Math.min(oldest, e.lastAccess);
						}
					}
				}
			}
			if(refCnt > 0) {
				long cutOutTime = accumulatedTime / refCnt ;
				// 0.8 of the way from the oldest access to the average.
				cutOutTime = oldest + (cutOutTime - oldest) *8L/10L;		// 2-part 남기고 재활용한다.
			
				it = entries.entrySet().iterator();
				while(it.hasNext()) {
					Entry<String, CacheEntry> en = it.next();
					CacheEntry e = en.getValue();
					synchronized(e) {
						// Unlike the averaging pass, this pass also hits entries that are still
						// referenced.
						if(e.lastAccess < cutOutTime) {
							recycleEntry(e);
							
							recycledCnt++;
						}
						
					}
				}
			}
			
			for(String key : removedKeys)
				entries.remove(key);
			
		}
		Logger.debug(TAG, "recycleOlds() - recycled cnt =" +recycledCnt +" usedPixel=" +usedPixels);
		
		return recycledCnt;
	}
	
	/** 한번에 쓰이지 않는 bitmap 들을 reclaim 한다.  */
	@Override
	protected void finalize() throws Throwable {
		recycleAll();
		super.finalize();
	}
}
