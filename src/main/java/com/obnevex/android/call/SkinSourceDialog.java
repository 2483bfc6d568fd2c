/*
 * Offers the user a list of sources for a skin's media and carries the choice through to the next
 * screen. showSourceDialog stores the ContentInfo and builds a list whose length depends on its
 * type; onClick maps the tapped item to a skins browser, an image or video picker, the camera, or
 * clearing a saved skin. Picker and camera results return to the host activity under request codes
 * 1, 3 and 2, and the three public upload and preview methods turn a picked or captured item into
 * an UploadActivity or PreviewActivity launch. The camera writes into one fixed file on external
 * storage, shared by onClick and uploadCapturedImage.
 */
package com.obnevex.android.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.dalmetia.ring.common.util.DialogHelper;
import com.obnevex.android.content.ContentActivity;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.content.PreviewActivity;
import com.obnevex.android.content.UploadActivity;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;
import com.obnevex.android.ring.RingAbstractActivity;
import com.obnevex.android.setting.SettingPrefs;

import java.io.File;
import java.io.IOException;

/**
 * One instance serves one activity; showSourceDialog must run before onClick, which reads the
 * stored contentInfo.
 */
public final class SkinSourceDialog implements DialogInterface.OnClickListener
{

    private Activity    activity    = null;
    
    public SkinSourceDialog( Activity activity )
    {
        this.activity = activity;
        
        // The fixed name means every capture overwrites the previous one; the field initializer
        // below runs before this body, so its null does not undo this assignment.
        captureFile = new File( Environment.getExternalStorageDirectory(), "tmp_obnevex_capture.jpg" );
    }

    private File        captureFile = null;

    /**
     * Set by showSourceDialog and changed by onClick; the upload and preview methods use the
     * ContentInfo passed to them instead.
     */
    private ContentInfo contentInfo = null;

    /**
     * Current time in milliseconds since the epoch as a decimal string.
     */
    public static String timestampString()
    {

        return Long.toString( System.currentTimeMillis() );
    }

    /**
     * Resolves a picked image Uri to a file path through the media DATA column and, if that file
     * exists, starts UploadActivity with extra 1021 holding the path and 1009 the content info. An
     * empty cursor or a null path throws and ends in the load-error dialog.
     */
    public final void uploadPickedImage( Uri imageUri, ContentInfo contentInfo )
    {
        try
        {
            String sourcePath = null;
            String[] queryFields = { MediaStore.Images.Media.DATA };
            
            // managedQuery ties the cursor to the activity's lifecycle, which is why it is not
            // closed here.
            Cursor imageCursor = this.activity.managedQuery( imageUri, queryFields, null, null, null );
            int columnIndex = imageCursor.getColumnIndex( queryFields[0] );
            imageCursor.moveToFirst();
            sourcePath = imageCursor.getString( columnIndex );
            
            if ( ( new File( sourcePath ) ).exists() )
            {
                Intent uploadIntent = new Intent( this.activity, UploadActivity.class );
                uploadIntent.putExtra( "1021", sourcePath );
                uploadIntent.putExtra( "1009", contentInfo );
                this.activity.startActivity( uploadIntent );
            }
            else
            {
                DialogHelper.showAlertDialog( this.activity, this.activity.getString( R.string.upload_file_not_exist ), this.activity.getString( R.string.confirm ) );
            }
        }
        catch ( Exception e )
        {
            Log.e( "RSKIN_ERR", "1122_040_04 00 001 " + e.toString() );
            DialogHelper.showAlertDialog( this.activity, this.activity.getString( R.string.upload_image_load_error ), this.activity.getString( R.string.confirm ) );
        }
    }

    /**
     * Treats the shared capture file as a result only when it exists and is non-empty: onClick
     * creates it empty before launching the camera, so length 0 means nothing was written.
     */
    public final void uploadCapturedImage( ContentInfo contentInfo )
    {
        boolean captured = false;
        
        try
        {
            if ( ( this.captureFile.exists() ) && ( this.captureFile.length() > 0L ) )
            {
                captured = true;
            }
            
            if( captured == false )
            {
                DialogHelper.showMessageDialog( this.activity, this.activity.getString( R.string.upload_capture_error ), this.activity.getString( R.string.confirm ) );
            }
            else
            {
                Intent uploadIntent = new Intent( this.activity, UploadActivity.class );
                uploadIntent.putExtra( "1021", this.captureFile.getPath() );
                uploadIntent.putExtra( "1009", contentInfo );
                
                this.activity.startActivity( uploadIntent );
            }
        }
        catch ( Exception e )
        {
            Log.e( "RSKIN_ERR", "1122_040_04 00 002 " + e.toString() );
            DialogHelper.showAlertDialog( this.activity, this.activity.getString( R.string.upload_capture_error ), this.activity.getString( R.string.confirm ) );
        }
    }

    /**
     * Reads the _ID and DATA columns of a picked video, saves its thumbnail under that id, then,
     * if the file exists, fills the passed contentInfo with path, file name and content type 2 and
     * starts PreviewActivity.
     */
    public final void previewPickedMedia( Uri mediaUri, ContentInfo contentInfo )
    {
        try
        {
            String sourcePath = null;
            String[] queryFields = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };

            Cursor videoCursor = this.activity.managedQuery( mediaUri, queryFields, null, null, null );
            int pathColumn = videoCursor.getColumnIndex( queryFields[0] );
            int idColumn = videoCursor.getColumnIndex( queryFields[1] );
            videoCursor.moveToFirst();
            
            long id = videoCursor.getLong( idColumn );
            String filePath = videoCursor.getString( pathColumn );

            MediaCache mediaCache = new MediaCache( this.activity );
            // The thumbnail is saved before the existence check, so it happens even when the
            // preview is refused.
            mediaCache.saveVideoThumbnail( filePath, id );

            sourcePath = videoCursor.getString( pathColumn );

            if ( ( new File( sourcePath ) ).exists() )
            {
                Intent previewIntent = new Intent( this.activity, PreviewActivity.class );

                contentInfo.filePath = sourcePath;
                File file = new File( sourcePath );
                contentInfo.fileName = file.getName();
                contentInfo.contentType = 2;

                previewIntent.putExtra( "1009", contentInfo );
                this.activity.startActivity( previewIntent );
            }
            else
            {
                DialogHelper.showAlertDialog( this.activity, this.activity.getString( R.string.upload_file_not_exist ), this.activity.getString( R.string.confirm ) );
            }
        }
        catch ( Exception e )
        {
            Log.e( "RSKIN_ERR", "1122_040_04 00 001 " + e.toString() );
            DialogHelper.showAlertDialog( this.activity, this.activity.getString( R.string.upload_image_load_error ), this.activity.getString( R.string.confirm ) );
        }
    }

    /**
     * Type 0 lists image, video and camera; types 1 and 2 put a skins entry in front; any other
     * type also appends a clear entry as item 4.
     */
    public final void showSourceDialog( ContentInfo contentInfo )
    {
        // Kept because onClick reads type, contentType and targetId later.
        this.contentInfo = contentInfo;
        
        String[] sources = null;
        String dialogTitle = "";

        if ( this.contentInfo.type == 0 )
        {
            // 이미지, 영상, 카메라
            sources = new String[] { this.activity.getString( R.string.skin_myskin_from_image ), this.activity.getString( R.string.skin_myskin_from_video ), this.activity.getString( R.string.skin_myskin_from_camera ) };
            dialogTitle = this.activity.getString( R.string.skin_myskin_make_title );
        }
        else if ( this.contentInfo.type == 1 )
        {
            sources = new String[] { this.activity.getString( R.string.skin_myskin_from_skins ), this.activity.getString( R.string.skin_myskin_from_image ), this.activity.getString( R.string.skin_myskin_from_video ), this.activity.getString( R.string.skin_myskin_from_camera ) };
            dialogTitle = this.activity.getString( R.string.skin_myskin_from_title );
        }
        else if ( this.contentInfo.type == 2 )
        {
            sources = new String[] { this.activity.getString( R.string.skin_myskin_from_skins ), this.activity.getString( R.string.skin_myskin_from_image ), this.activity.getString( R.string.skin_myskin_from_video ), this.activity.getString( R.string.skin_myskin_from_camera ) };
            dialogTitle = this.activity.getString( R.string.skin_myskin_from_title );
        }
        else
        {
            sources = new String[] { this.activity.getString( R.string.skin_myskin_from_skins ), this.activity.getString( R.string.skin_myskin_from_image ), this.activity.getString( R.string.skin_myskin_from_video ), this.activity.getString( R.string.skin_myskin_from_camera ),
                                    this.activity.getString( R.string.skin_myskin_clear ) };
            dialogTitle = this.activity.getString( R.string.skin_myskin_from_title );
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder( this.activity );
        builder.setTitle( dialogTitle );
        // Passing this as the listener routes the tapped index to onClick.
        builder.setItems( sources, this );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Maps the tapped index to an action; indexes follow the lists built in showSourceDialog.
     */
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {

        Intent intent = new Intent();

        // Mode 0 has no "from skins" entry, so its items are shifted by one
        int whichSelected = which;
        if ( this.contentInfo.type == 0 )
        {
            // For type 0, tapping the second entry (video, which 1) becomes 2, the same index
            // video has in the longer lists.
            whichSelected = which + 1;
        }

        switch ( whichSelected )
        {
        case 0:
            Intent skinsIntent = new Intent( this.activity, ContentActivity.class );
            // Content type 2 is written into the stored ContentInfo before it is sent, so it stays
            // set for later taps.
            this.contentInfo.contentType = 2;
            skinsIntent.putExtra( "1009", this.contentInfo );
            this.activity.startActivity( skinsIntent );
            break;
        case 1:
            intent.setAction( Intent.ACTION_PICK );
            intent.setType( MediaStore.Images.Media.CONTENT_TYPE );
            intent.setData( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            // Results arrive in the host activity's onActivityResult under request code 1 for
            // images, 3 for videos and 2 for the camera.
            this.activity.startActivityForResult( intent, 1 );
            break;
        case 2:
            intent.setAction( Intent.ACTION_PICK );
            intent.setType( "video/*" );
            this.activity.startActivityForResult( intent, 3 );
            break;
        case 3:
            intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
            // The camera is given a file that already exists; if it cannot be created, shown as no
            // external storage, the camera is not launched.
            if ( !this.captureFile.exists() )
            {
                try
                {
                    this.captureFile.createNewFile();
                }
                catch ( IOException e )
                {
                    DialogHelper.showMessageDialog( this.activity, this.activity.getString( R.string.no_sdcard ), this.activity.getString( R.string.confirm ) );
                    break;
                }
            }
            // EXTRA_OUTPUT makes the camera write the full picture into captureFile, which
            // uploadCapturedImage later checks.
            intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( this.captureFile ) );
            this.activity.startActivityForResult( intent, 2 );
            break;
        case 4:
            ContactDatabase contactDatabase = new ContactDatabase( this.activity );

            // Mode 1 clears the default skin, 2 clears the target group and 3 clears the
            // target contact. Other modes clear nothing but still request a refresh.
            switch ( this.contentInfo.type )
            {
            case 1:
                SettingPrefs.setDefaultMediaKey( null );
                SettingPrefs.setDefaultStickers( null );
                break;
            case 2:
                contactDatabase.saveGroup( null, null, this.contentInfo.targetId );
                break;
            case 3:
                contactDatabase.saveContact( null, null, this.contentInfo.targetId );
                break;
            }

            // The refresh flag is set for every type; the list is redrawn at once only when the
            // host is a RingAbstractActivity.
            SettingPrefs.setRefreshPending();
            if ( this.activity instanceof RingAbstractActivity )
            {
                ( (RingAbstractActivity)this.activity ).refreshList();
            }
        }
    }

}
