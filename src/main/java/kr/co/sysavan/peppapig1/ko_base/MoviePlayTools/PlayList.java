/*
 * Keeps an ordered list of book ids and a cursor for stepping through them one at a time, shared
 * through a lazily created singleton. loadPlayList must run first: it resets the cursor to 0 and
 * queues either one requested id or, for ALL_ITEMS, every completed book in DataManager's sorted
 * order. getCurrentItem turns the id under the cursor into a ResultInfo from DataManager's song
 * book map, and previous and next move the cursor one step before doing the same.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;

public class PlayList {

	private static PlayList instance = null ; 
	
	private ArrayList<Integer> playList = null;
	
	private int currentIndex = -1;
	
	private PlayMode playMode = PlayMode.General;
	
	/**
	 * Id stored in the list that getCurrentItem turns into a placeholder ResultInfo whose bookId
	 * is this value, not into a looked-up book.
	 */
	public static final int SPECIAL_ENTRY = -2 ; 
	public static final int ALL_ITEMS = -1 ;
	
	public enum PlayMode{
		General, 
		PlayAll;
	}
	
	public PlayList(){
		playList = new ArrayList<Integer>() ; 
		currentIndex = -1 ; 
	}
	
	public static PlayList getInstance(){ 
		if( instance == null ){ 
			instance = new PlayList(); 
		}
		return instance ; 
	}
	
	public Boolean loadPlayList( int requestedId, HashSet<Integer> completedList ){ 
		
		// ALL_ITEMS (-1) selects play-all; any other id, SPECIAL_ENTRY included, is queued alone
		// and gives General mode.
		boolean playAll = requestedId == ALL_ITEMS;
		
		playList.clear();
		currentIndex = 0 ;
		
		if(playAll == true){
			
			List<Integer> sortedIds = DataManager.getInstance().getSortedBookIds();
			
			// Ids missing from the song book map are skipped and only completed books are kept, in
			// sorted order; e.g. sorted ids [3, 5, 8] with 5 not completed gives [3, 8].
			for(Integer bookId : sortedIds) {
				ResultInfo book = DataManager.getInstance().getSongBooks().get(bookId);
				if(book == null) {
					continue;
				}
				if(book.completed == true){  
					playList.add(bookId) ;
				}
			}
		}
		else {
			playList.add(requestedId) ;
		}
		
		
		playMode = playAll ? PlayMode.PlayAll : PlayMode.General;
		
		// False means nothing was queued, and getCurrentItem would then throw
		// IndexOutOfBoundsException on the empty list.
		return playList.size() > 0 ;
	}
	
	public int getCurrentIndex(){ 
		return currentIndex ;
	}
	
	public PlayMode getPlayMode(){ 
		return playMode ; 
	}
	
	public ResultInfo getCurrentItem(){ 
		int bookId = playList.get(currentIndex);
		
		ResultInfo bookInfo = null;
		
		if (bookId == SPECIAL_ENTRY) {
			bookInfo = new ResultInfo();
			bookInfo.bookId = SPECIAL_ENTRY;
		}
		else {
			bookInfo = DataManager.getInstance().getSongBooks().get(bookId);
			
			if(bookInfo == null){
				// a missing entry is returned as null
			}
		}
		
		return bookInfo ;
	}
	
	public ResultInfo previous(){ 
		ResultInfo result = null ; 
		
		// At the first item this returns null and leaves the cursor unchanged.
		if( currentIndex - 1 >= 0 ){
			currentIndex-- ;
			result = getCurrentItem();
		}
		
		return result ;
	}
	
	public ResultInfo next(){ 
		ResultInfo result = null ; 
		
		// At the last item this returns null and leaves the cursor unchanged.
		if( currentIndex + 1 < playList.size() ){ 
			currentIndex++ ;
			result = getCurrentItem();
		}
		
		return result ;
	}
	
	
	
}
