/*
 * Stores and reads tag strings through the content provider at DataBaseConstants.CONTENT_URI, not
 * through a direct database handle. One lazily created instance, guarded by a synchronized getter,
 * keeps only the application context. Insert, delete by exact string, delete all, list and count
 * each make one resolver call; the list call converts the cursor's rows to TagData objects and
 * closes the cursor afterwards.
 */
package com.cysanix.card.instagram.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cysanix.card.instagram.db.data.DataBaseConstants;
import com.cysanix.card.instagram.db.data.TagData;

import java.util.ArrayList;

public class InstagramDBHelper {

    private static InstagramDBHelper instance=null;
    private Context mContext;

    private InstagramDBHelper(Context context){
        mContext = context;

    }

    public static synchronized InstagramDBHelper getInstance(Context context){

        if(null == instance){
            // The application context is kept, so the activity that first asks for the instance is
            // not retained by it.
            instance = new InstagramDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ArrayList<TagData> getTagDatas(Cursor cursor){

        ArrayList<TagData> tagStringArray = new ArrayList<TagData>();

        // Rewinding here makes the walk start at the first row whatever the caller did; an empty
        // cursor is already after-last, so the loop is skipped and an empty list comes back.
        cursor.moveToFirst();

        while(! cursor.isAfterLast()){

            TagData tagData = new TagData();

            tagData.setTagString(cursor.getString(cursor.getColumnIndex(DataBaseConstants.TAGSTRING)));

            cursor.moveToNext();

            tagStringArray.add(tagData);
        }

        return tagStringArray;
    }

    public void insertTagString(TagData tagString){

        ContentValues cv = new ContentValues();
        cv.put(DataBaseConstants.TAGSTRING, tagString.getTagString());

        mContext.getContentResolver().insert(DataBaseConstants.CONTENT_URI, cv);
    }

    public void deleteTagString(String tagString){
        String selection = "tag_string = ?";

        // The value is bound to the placeholder, and every row holding exactly that string is
        // removed, duplicates included.
        mContext.getContentResolver().delete(DataBaseConstants.CONTENT_URI, selection, new String[]{String.valueOf(tagString)});
    }

    public void deleteAllDatas(){
        // A null selection matches all rows, emptying the tag table.
        mContext.getContentResolver().delete(DataBaseConstants.CONTENT_URI, null, null);
    }

    public ArrayList<TagData> getTagStringList(){

        String[] selections = {DataBaseConstants.ALL};

        Cursor cursor =null;
        try {
            cursor = mContext.getContentResolver().query(
                    DataBaseConstants.CONTENT_URI,
                    selections,
                    null,
                    null,
                    null
            );

            cursor.moveToFirst();

            // The finally block closes the cursor only after the conversion has read every row
            // into TagData objects.
            return getTagDatas(cursor);
        } finally {
            if(null != cursor)
                cursor.close();
        }

    }

    public int  getDataCount(){
        String[] selections = {DataBaseConstants.TAGSTRING};
        Cursor cursor =null;
        try {
            cursor = mContext.getContentResolver().query(
                DataBaseConstants.CONTENT_URI,
                selections,
                null,
                null,
                null
            );

            // Only the row count is used; the projected column keeps the query narrow.
            return cursor.getCount();

        } finally {
            if(null != cursor)
                cursor.close();
        }


    }

    // 더미 데이터 생성
    public void createDummy(){

        // Inserts five rows, "Giraffe0" through "Giraffe4", one provider call each; the tag table
        // has no unique constraint, so repeated calls add duplicates.
        for(int i = 0; i< 5; i++){
            TagData tagData = new TagData();

            tagData.setTagString("Giraffe"+i);

            insertTagString(tagData);
        }

    }
}
