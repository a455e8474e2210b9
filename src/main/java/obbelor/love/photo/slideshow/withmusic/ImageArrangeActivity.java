/*
 * Shows the photos listed in the shared Extend.Final_Selected_Image list in a draggable grid and
 * turns them into numbered JPEG files. A long press starts grid edit mode, and a drag swaps two
 * list entries so the list order follows the grid. The option buttons set the static outputMode
 * and the preview scale type, then run SaveImageAsync and refresh the adapter when it reports
 * back. The Done menu item starts a chain over the list, one image at a time: prepareImage loads,
 * shapes and hands each image to saveImage or saveImageBackground, callIntent advances idx, and
 * SaveExtraBitmap ends the run. That chain shares the bitmap field, the cnti file counter, idx,
 * loopcount and the pdProcess dialog. CreateImage sizes the frame views, offers colour-matrix
 * helpers and has its own frame copy that ends in callDraftSaveIntent.
 */
package obbelor.love.photo.slideshow.withmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.CheeseDynamicAdapter;
import com.model.Extend;
import com.newlib.PhotoEditor;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.BitmapCompression;
import com.utils.PreferenceManager;
import com.utils.SaveImageAsync;
import com.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * The OnTouchListener part is onTouch, which acts on touches in the bottom corners of a view whose
 * tag holds its list position.
 */
public class ImageArrangeActivity extends AppCompatActivity implements OnTouchListener {
    /**
     * Its edit mode also decides what the back button does, in onBackPressed.
     */
    private DynamicGridView gridView;
    private static final String TAG = ImageArrangeActivity.class.getName();
    CheeseDynamicAdapter adapter;
    LinearLayout lnr_original, lnr_square, lnr_fill;
    TextView imgbtn_original, imgbtn_sqaure, imagbtn_fill;
    /**
     * Set in onCreate, and both pxFromDp and getRealPathFromURI read it, so neither may run before
     * that.
     */
    public static Activity act;
    /**
     * Static and null until onCreate; saveImage and SaveExtraBitmap rebuild the same path whenever
     * they find it null.
     */
    private static String folderPath = null;

    /**
     * Request code sent with the PhotoEditor launch in callEditIntent.
     */
    private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
    public static final int FROM_CROWN_EDIT = 456;
    /**
     * The output mode read by prepareImage: 0 letterboxes onto a coloured square, 1 centre-crops
     * to a square. The option buttons set it together with the grid scale type.
     */
    public static int outputMode = 0, old_PO, new_PO;
    /**
     * The process-wide ImageLoader singleton, configured by initImageLoader and cleared when a
     * save run ends.
     */
    public static ImageLoader imageLoader;

    ImageView ivBtnBack, ivMatrix, ivBtnAdd, ivBtnNext;
    /**
     * Created by the Done handler before the chain starts; callIntent sets its progress, so it
     * must exist by then.
     */
    ProgressDialog pdProcess;
    String savePath;
    Context mContext;
    int instaidx = 0;
    /**
     * Null selects the QyzxcTmp folder in saveImage, the tmp folder in SaveExtraBitmap and the
     * jump to VideoMakerActivity at the end of a run.
     */
    String saveFolder = null;
    /**
     * loopcount holds the list size captured when Done is pressed, and idx is the list index of
     * the image now being processed.
     */
    int loopcount = 0, idx = 0;
    boolean isdraft = false, isnext = false;
    FrameLayout fl_tmanager, flcontainer, flview;
    Toolbar mToolBar;
    Button btn_options;
    int length;
    /**
     * processCnt, layoutwidth and layoutheight are set by the CreateImage constructor; the layout
     * sizes stay 0 unless the image mode is square.
     */
    int processCnt = 0, layoutwidth = 0, layoutheight = 0;


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_albumarrage);

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        initImageLoader();
        // Makes a temp folder under a fixed top-level folder on external storage, separate from
        // folderPath.
        createFolderProject("temp");
        Display display = getWindowManager().getDefaultDisplay();
        // callEditIntent uses this width as the target size when it decodes a sampled copy.
        Utils.width = display.getWidth();

        FindByID();

        // Must be set before the option popup is built, because pxFromDp reads act.
        act = this;
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        // outputMode is static and outlives earlier instances, so each new screen starts again in
        // mode 0, matching the highlighted Original button.
        outputMode = 0;

        fl_tmanager = (FrameLayout) findViewById(R.id.fl_tmanager);
        flview = (FrameLayout) findViewById(R.id.fl_view);
        ivMatrix = (ImageView) findViewById(R.id.iv_matrix);
        flcontainer = (FrameLayout) findViewById(R.id.flcontainer);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                Log.e("", "size of array" + Extend.Final_Selected_Image.size());
                Log.e("", "Old Position " + oldPosition);
                // Swaps the two entries in the shared list so its order follows the grid. Both
                // URLs are read before either set, because the first set would overwrite the value
                // the second one needs. Example: [a, b, c] with a change from 0 to 2 becomes [c,
                // b, a].
                Log.e("", "new Position " + newPosition);

                String oldposition_url = Extend.Final_Selected_Image.get(oldPosition);
                String newPosition_url = Extend.Final_Selected_Image.get(newPosition);

                Extend.Final_Selected_Image.set(oldPosition, newPosition_url);
                Extend.Final_Selected_Image.set(newPosition, oldposition_url);
                // Edit mode ends as soon as one position change has been recorded.
                gridView.stopEditMode();

            }
        });
        // Returning true consumes the long press, so the click listener does not fire for the same
        // gesture.
        gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });



        btn_options = (Button) findViewById(R.id.btn_options);
        btn_options.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each press and dismisses itself once an option is
                // chosen.
                final PopupWindow pWindow = new PopupWindow(act);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.screen_popup, null);
                pWindow.setContentView(view);
                // Combined with outside-touchable and focusable, a background drawable lets a
                // touch outside the popup or the back key dismiss it on older Android versions.
                pWindow.setBackgroundDrawable(new BitmapDrawable());
                pWindow.setOutsideTouchable(true);
                pWindow.setFocusable(true);

                View txtOriginal = view.findViewById(R.id.txt_original);
                txtOriginal.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("", "Original");
                        // outputMode decides how images are shaped when Done is pressed; the scale
                        // type only changes the grid preview.
                        outputMode = 0;
                        pWindow.dismiss();
                        // adapter is created in onResume, which always runs before the user can
                        // press a button here.
                        adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        // The false flag goes with mode 0 and true with mode 1; the adapter is
                        // invalidated when the task reports a saved bitmap so the grid redraws.
                        SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, false);
                        task.execute();
                        task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                            @Override
                            public void onBitmapSaved() {
                                adapter.notifyDataSetInvalidated();
                            }
                        });
                    }
                });
                View txtCrop = view.findViewById(R.id.txt_crop);
                txtCrop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("", "Crop");
                        outputMode = 1;
                        adapter.setScaleType(ImageView.ScaleType.FIT_XY);

                        SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, true);
                        task.execute();
                        task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                            @Override
                            public void onBitmapSaved() {
                                adapter.notifyDataSetInvalidated();
                            }
                        });

                        pWindow.dismiss();

                    }
                });

                // Width is 160 dp converted to pixels, while height is a raw 200 px. At density 2
                // that gives 320 by 200 px.
                pWindow.setWidth((int) pxFromDp(160));
                pWindow.setHeight(200);
                pWindow.showAsDropDown(btn_options, -5, 5);


            }
        });

        // The three text buttons and their enclosing rows carry matching handlers, so changing one
        // of them means changing its twin too.
        lnr_original = (LinearLayout) findViewById(R.id.lnr_original);
        lnr_square = (LinearLayout) findViewById(R.id.lnr_square);
        lnr_fill = (LinearLayout) findViewById(R.id.lnr_fill);

        imgbtn_original = (TextView) findViewById(R.id.imgbtn_original);
        imgbtn_sqaure = (TextView) findViewById(R.id.imgbtn_sqaure);
        imagbtn_fill = (TextView) findViewById(R.id.imagbtn_fill);

        // Accent colour marks the chosen option and white the others; Original starts chosen to
        // match outputMode 0.
        imgbtn_original.setTextColor(Color.parseColor("#e84f3c"));
        imagbtn_fill.setTextColor(Color.parseColor("#FFFFFF"));
        imgbtn_sqaure.setTextColor(Color.parseColor("#FFFFFF"));


        // Picks mode 0: highlights Original, previews with CENTER_INSIDE and resaves through
        // SaveImageAsync with false.
        imgbtn_original.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#e84f3c"));
                imagbtn_fill.setTextColor(Color.parseColor("#FFFFFF"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#FFFFFF"));
                outputMode = 0;
                adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, false);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        imgbtn_sqaure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#FFFFFF"));
                imagbtn_fill.setTextColor(Color.parseColor("#FFFFFF"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#e84f3c"));
                outputMode = 1;
                // The square preview uses CENTER_CROP, whereas the popup's crop option previews
                // with FIT_XY for the same mode 1.
                adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);

                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, true);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

            }
        });



          /*/////////Linear Layaout Button Click//////////////*/
        lnr_original.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#e84f3c"));
                imagbtn_fill.setTextColor(Color.parseColor("#FFFFFF"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#FFFFFF"));
                outputMode = 0;
                adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, false);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

            }
        });
        lnr_square.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#FFFFFF"));
                imagbtn_fill.setTextColor(Color.parseColor("#FFFFFF"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#e84f3c"));
                outputMode = 1;
                adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);

                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, true);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

            }
        });
        lnr_fill.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#FFFFFF"));
                imagbtn_fill.setTextColor(Color.parseColor("#e84f3c"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#FFFFFF"));
                // Fill and square both set outputMode to 1, so the saved images are the same centre
                // crop; they differ only in the preview scale type.
                outputMode = 1;
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, true);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

            }
        });
        imagbtn_fill.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgbtn_original.setTextColor(Color.parseColor("#FFFFFF"));
                imagbtn_fill.setTextColor(Color.parseColor("#e84f3c"));
                imgbtn_sqaure.setTextColor(Color.parseColor("#FFFFFF"));

                outputMode = 1;
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                SaveImageAsync task = new SaveImageAsync(ImageArrangeActivity.this, true);
                task.execute();
                task.onUpdateListener(new SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

            }
        });


    }

    /**
     * Multiplies by the screen density; for example, 160 dp at density 1.5 gives 240 px.
     */
    public static float pxFromDp(final float dp) {
        return dp * act.getResources().getDisplayMetrics().density;
    }

    private PopupWindow pwindo;

    /**
     * Shows screen_popup in a fixed 300 by 370 px window, 150 px up from the bottom and not
     * focusable, and keeps it in pwindo so the cancel listener can close it. Any exception while
     * doing so is printed and the popup is simply not shown.
     */
    private void initiatePopupWindow() {
        try {
            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.screen_popup, (ViewGroup) findViewById(R.id.popup_element));
            // Creating the PopupWindow
            pwindo = new PopupWindow(layout, 300, 370, false);
            pwindo.setFocusable(false);
            pwindo.setOutsideTouchable(true);

            pwindo.showAtLocation(layout, Gravity.BOTTOM, 0, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*User defined method*/
    private void FindByID() {

    }

    /**
     * Dismisses pwindo, so it needs initiatePopupWindow to have run first.
     */
    private View.OnClickListener cancel_button_click_listener = (new OnClickListener() {
        public void onClick(View v) {
            pwindo.dismiss();
        }
    });

    View.OnClickListener onclickBack = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickNext = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };



    /**
     * Converts the stored string at that position to a Uri for the editor; position must be valid
     * in the list.
     */
    public void editImageClick(final int position) {
        callEditIntent(position, Uri.parse(Extend.Final_Selected_Image.get(position)));
    }

    private void initImageLoader() {
        // RGB_565 takes 2 bytes per pixel instead of 4; images are cached in memory and on disk
        // and fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // A weak-reference memory cache lets the garbage collector reclaim cached bitmaps when
        // memory runs low.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    /**
     * With the grid in edit mode, the first back press only leaves edit mode and a second one
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the grid adapter from the shared list with the column count from resources; unlike
     * onResume, it leaves the adapter's scale type alone.
     */
    public void callBucketDisplay() {

        Log.e("", "===Size of Array " + Extend.Final_Selected_Image.size());
        Log.e("", "Original output mode " + outputMode);
        adapter = new CheeseDynamicAdapter(this, Extend.Final_Selected_Image, getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(adapter);


    }

    /*----------------------LOAD IMAGE FROM EXTERNAL SOURCE-----------------------*/


    Bitmap bitmap = null;
    /**
     * Name counter for saveImage, reset to 0 by the Done handler. An image that fails to load
     * never reaches saveImage, so the files that are written still run 0.jpg, 1.jpg and so on
     * without gaps.
     */
    int cnti = 0;

    /**
     * Loads one list entry and passes the shaped result on; index must be below the list size. The
     * bitmap handed to the listener is not used: the file is decoded again from its path so that
     * sampling and orientation can be applied.
     */
    private void prepareImage(final int index) {
        Log.e("", "====prepare image ===Size" + Extend.Final_Selected_Image.size());
        String url = Extend.Final_Selected_Image.get(index);
        imageLoader.loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("", "==== image  1 ==");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("", "=== image 2 ==");
                // A failed load skips saving but still advances the chain, so the run keeps going
                // past a bad photo.
                callIntent();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("", "===  image  3==");
                Log.e("Path =====(((=", imageUri + view);
                int width = Utils.getScreenWidth();
                // Turns a file URI into a filesystem path; any other scheme stays unchanged and
                // the decodes below return null.
                String realPath = imageUri.replace("file://", "");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode returns null and only fills outWidth and outHeight, which
                // the sample-size step needs.
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(realPath, opts);
                // The target is a square with the screen width as its side, so a large photo is
                // decoded at a power-of-two fraction of its size.
                opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, width, width);
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(realPath, opts);
                // Rotates the decoded image according to the file's stored orientation before any
                // crop, so the crop is taken from the upright picture.
                bitmap = BitmapCompression.adjustImageOrientation(new File(realPath), bitmap);
                if (outputMode == 1) {
                    Log.e("", "=== Size "+outputMode);
                    // Mode 1 turns the image into a square of the screen width, which saveImage
                    // then writes as it is.
                    bitmap = BitmapCompression.scaleCenterCrop(bitmap, width, width);
                }


                // outputMode chooses the output shape. 0 letterboxes the image onto a coloured square
                // in the background task; 1 saves the square crop made above straight away.
                if (outputMode == 0) {
                    new saveImageBackground().execute();

                } else if (outputMode == 1) {
                    saveImage();
                }


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


    }

    /**
     * Writes the current bitmap as a quality-70 JPEG named after cnti, then advances the chain.
     * Example: the third image saved in a run becomes 2.jpg.
     */
    private void saveImage() {

        if (folderPath == null)
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

        File f;
        if (saveFolder == null) {
            // With no saveFolder the files go to QyzxcTmp under folderPath; the folder is created
            // on demand.
            f = new File(folderPath + "/QyzxcTmp");
        } else {
            f = new File(folderPath + "/" + saveFolder);
        }

        if (!f.exists())
            f.mkdirs();
        // cnti goes up even when the write below fails, so a failed write leaves a gap in the
        // numbering.
        File file = new File(f, cnti
                + ".jpg");
        Log.e("", "File name ====>>" + file);
        cnti++;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the write succeeded; a write error is only printed.
        callIntent();

    }


    /**
     * Advances the sequential pipeline. Each image is loaded, shaped and saved before the next
     * prepareImage call, so files are written strictly in list order; a photo that fails to load
     * is left out. Progress uses idx before the increment: with 4 images it shows 0, 25, 50, 75,
     * and then SaveExtraBitmap finishes the run.
     * loopcount is at least 2 here because the Done handler starts the chain only then, so the
     * division is never by zero.
     */
    void callIntent() {
        int dl_progress = (idx * 100) / loopcount;
        pdProcess.setProgress(dl_progress);
        idx++;
        if (idx < loopcount) {
            prepareImage(idx);
        } else {
            new SaveExtraBitmap().execute();
        }
    }

    /**
     * Mode 0 shaping: draws the current bitmap, scaled to fit, in the middle of a square of the
     * screen width filled with the chosen background colour.
     */
    class saveImageBackground extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            Paint colorPaint = new Paint();
            Log.e("", "=====Get Color " + PreferenceManager.getBackgroundColor());

            // Each branch sets the colour it has just matched, and the final else uses the stored
            // value too, so the fill is always the stored colour. The one exception is Color.GREEN
            // (#00FF00), which is drawn as #008000.
            if (PreferenceManager.getBackgroundColor() == Color.BLACK) {
                colorPaint.setColor(Color.parseColor("#000000"));
            } else if (PreferenceManager.getBackgroundColor() == Color.WHITE) {
                colorPaint.setColor(Color.parseColor("#FFFFFF"));
            } else if (PreferenceManager.getBackgroundColor() == Color.BLUE) {
                colorPaint.setColor(Color.parseColor("#0000FF"));
            } else if (PreferenceManager.getBackgroundColor() == Color.RED) {
                colorPaint.setColor(Color.parseColor("#ff0000"));
            } else if (PreferenceManager.getBackgroundColor() == Color.GREEN) {
                colorPaint.setColor(Color.parseColor("#008000"));

            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#800080")) {
                colorPaint.setColor(Color.parseColor("#800080"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) {
                colorPaint.setColor(Color.parseColor("#ffa500"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) {
                colorPaint.setColor(Color.parseColor("#ffff00"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) {
                colorPaint.setColor(Color.parseColor("#FF69B4"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) {
                colorPaint.setColor(Color.parseColor("#EE82EE"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) {
                colorPaint.setColor(Color.parseColor("#FA8072"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                colorPaint.setColor(Color.parseColor("#F0E68C"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) {
                colorPaint.setColor(Color.parseColor("#9ACD32"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) {
                colorPaint.setColor(Color.parseColor("#20B2AA"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                colorPaint.setColor(Color.parseColor("#F0E68C"));
            } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) {
                colorPaint.setColor(Color.parseColor("#8B4513"));
            } else {
                colorPaint.setColor(PreferenceManager.getBackgroundColor());
            }

            int final_img_width = 0, final_img_height = 0;
            int final_img_pos_x = 0, final_img_pos_y = 0;

            int imgwidth = bitmap.getWidth();
            int imgheight = bitmap.getHeight();

            int width = Utils.getScreenWidth();

            Utils.getScreenHeight();

            Log.e("", "");
            Log.e("", "width" + imgwidth);
            Log.e("", "width" + imgheight);

            // A landscape image fills the full width and is centred vertically. Example: screen
            // 1080, image 1600x1200 gives height 1080*1200/1600 = 810 and y = (1080-810)/2 = 135.
            if (imgwidth > imgheight) {
                Log.e("", "case1");
                int newWidth = Utils.getScreenWidth();
                int finalHeight = (newWidth * imgheight) / imgwidth;

                if (Utils.getScreenWidth() == newWidth) {
                    final_img_pos_x = 0;
                } else {
                    final_img_pos_x = (Utils.getScreenWidth() - newWidth) / 2;
                }

                // Integer division truncates, so an odd leftover leaves a one-pixel band of
                // background colour.
                final_img_pos_y = (Utils.getScreenWidth() - finalHeight) / 2;
                Log.e("", "imgheight" + imgheight);
                Log.e("", "imgwidth" + imgwidth);
                Log.e("", "device width" + width);
                Log.e("", "final height" + finalHeight);
                Log.e("", "new Width" + newWidth);


                final_img_width = newWidth;
                final_img_height = finalHeight;

            } else {
                Log.e("", "case2");
                // Portrait and square images fill the full height and are centred horizontally.
                // Example: screen 1080, image 900x1200 gives width 900*1080/1200 = 810 and x =
                // 135; a square image fills the whole frame at x = 0.
                int finalHeight = Utils.getScreenWidth();
                int newWidth =  (imgwidth * Utils.getScreenWidth()) / imgheight ;

                if (Utils.getScreenWidth() == finalHeight) {
                    final_img_pos_y = 0;
                } else {
                    final_img_pos_y = (Utils.getScreenWidth() - finalHeight) / 2;
                }

                final_img_pos_x = (Utils.getScreenWidth() - newWidth) / 2;
                Log.e("", "X POS" + final_img_pos_x);
                Log.e("", "Y POS" + final_img_pos_y);

                Log.e("", "width" + newWidth);
                Log.e("", "height" + finalHeight);
                final_img_width = newWidth;
                final_img_height = finalHeight;


            }

            // The frame is always square with the screen width as its side, whatever the shape of
            // the source.
            Bitmap overlay = Bitmap.createBitmap(Utils.getScreenWidth(), Utils.getScreenWidth(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.drawRect(0f, 0f, Utils.getScreenWidth(), Utils.getScreenWidth(), colorPaint);
            // The false flag scales without bilinear filtering.
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, final_img_width, final_img_height, false), final_img_pos_x, final_img_pos_y, null);
            // Replaces the shared bitmap, so the saveImage call that follows writes the composite
            // and not the source.
            bitmap = overlay;
            return bitmap != null;
        }

        /**
         * Runs on the UI thread; on success it saves the frame and advances the chain, otherwise
         * it only advances.
         */
        @Override
        protected void onPostExecute(Boolean s) {
            if (s)
                saveImage();
            else {
                callIntent();
            }
        }
    }

    /**
     * Final step of the Done run. Writes frame_00000.jpg in the output folder as a re-encoded copy
     * of tmp/frame_00001.jpg, always read from folderPath/tmp whatever saveFolder is. Only a
     * failure while building the target path returns false; a missing source writes nothing and a
     * failed copy is logged, and both still return true.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            File file;
            try {
                if (folderPath == null)
                    folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
                File f;
                if (saveFolder == null) {
                    f = new File(folderPath + "/tmp");
                } else {
                    f = new File(folderPath + "/" + saveFolder);
                }
                if (!f.exists())
                    f.mkdirs();
                // %05d zero-pads to five digits, so 0 becomes frame_00000.jpg.
                file = new File(f,
                        "frame_" + String.format(Locale.US, "%05d", 0)
                                + ".jpg");
            } catch (Exception e) {
                return false;
            }

            try {
                // Decodes the file at full size with no sampling, then re-encodes it at quality
                // 70.
                bitmap = BitmapFactory.decodeFile(folderPath + "/tmp/frame_00001.jpg");
                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // Resets the chain index so the next run starts from the first image; the Done handler
            // also resets it.
            idx = 0;
            if (pdProcess != null) {
                if (pdProcess.isShowing()) pdProcess.dismiss();
            }

            try {
                if (null != bitmap) {
                    // Recycling frees the pixel memory of whatever bitmap the run left behind; the
                    // next prepareImage call assigns a fresh one before using it.
                    bitmap.recycle();
                }
            } catch (Exception e) {
            }


            if (imageLoader != null) {
                // Clears both loader caches so later loads read the files from disk again.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
            }



            // With saveFolder set, the run ends here on this screen and only writes a log line.
            if(saveFolder != null){

                Log.e("","===Main Activity");

            }else{
                Log.e("","===Video Maker");

                Intent intent = new Intent(ImageArrangeActivity.this, VideoMakerActivity.class);

                // NEW_TASK together with CLEAR_TOP closes any activities above an existing
                // VideoMakerActivity in its task instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }



        }

    }

    /**
     * Makes the named subfolder under a fixed top-level folder on external storage when it does
     * not exist yet.
     */
    void createFolderProject(String name) {
        String imgpath = Environment.getExternalStorageDirectory().getPath() + "/LoveMovieMaker/" + name;
        File f = new File(imgpath);
        if (!f.exists())
            f.mkdirs();
    }

    /**
     * Results from PhotoEditor are not read here; instead, onResume rebuilds the grid from the
     * shared list whenever this screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Clears the loader caches, returns to MainActivity when saveFolder is set, and closes this
     * screen. Called from CreateImage.SaveExtraBitmap after its copy.
     */
    public void callDraftSaveIntent() {

        if (pdProcess != null) pdProcess.dismiss();
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }

        if(saveFolder != null){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

        }
        finish();
    }

    /**
     * Runs after onCreate and after each return from another screen, such as the editor, so the
     * grid always reflects the current shared list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "=== OK call=== ");
        for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
            Log.e("", "Value of url on Resume " + Extend.Final_Selected_Image.get(i));
        }
        adapter = new CheeseDynamicAdapter(this, Extend.Final_Selected_Image, getResources().getInteger(R.integer.column_count));
        // The preview scale type goes back to CENTER_INSIDE here, while outputMode and the
        // highlighted option keep their last values.
        adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editphoto_menu, menu);
        return true;
    }

    /**
     * Done starts the save chain once the list holds at least two images; Add goes back like the
     * back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            loopcount = Extend.Final_Selected_Image.size();
            // An empty list shows the toast and falls through to the superclass result, while a
            // single image shows it and returns false.
            if(loopcount == 0){
                Toast.makeText(mContext, "Select At Least 2 Images ..", Toast.LENGTH_SHORT).show();
            }else if(loopcount == 1) {
                        Toast.makeText(mContext, "Select At Least 2 Images..", Toast.LENGTH_SHORT).show();
                        return false;
            }else {
                idx = 0;
                pdProcess = new ProgressDialog(mContext);
                pdProcess.setMax(100);
                pdProcess.setProgress(0);
                pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog cannot be cancelled, so it stays up until SaveExtraBitmap or
                // callDraftSaveIntent dismisses it.
                pdProcess.setCancelable(false);
                pdProcess.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = pdProcess.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.height = Utils.dpToPx(120);
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                // Restarts file numbering at 0.jpg before the first image is prepared.
                cnti = 0;
                prepareImage(idx);
            }
        }else if (id == R.id.action_add){
            // Goes through onBackPressed, so a grid in edit mode only leaves edit mode.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI. Example: row id 42 gives the images base URI with /42 appended.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // The cursor is closed on both paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            // With no row yet, an existing file gets a new row holding only its path, and insert's
            // URI is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_MOUNTED with the file's URI and logs the path.
     */
    private void scanMedia(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(
                Intent.ACTION_MEDIA_MOUNTED,
                uri);
        sendBroadcast(scanFileIntent);

        Log.e("", "Scan File Path" + path);

    }

    /**
     * Asks the media scanner to index a single path; the null argument leaves the MIME type for
     * the scanner to work out, and the callback only logs.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    /**
     * Prepares an edit of one entry and opens PhotoEditor. The crop_ output name is unique per
     * call through the millisecond timestamp. position must be valid in
     * Extend.Final_Selected_Image, and uri is the entry at that position, which the editor shows.
     */
    public void callEditIntent(int position, Uri uri) {

        // Crops go to an edittmp folder under folderPath, which therefore must already be set by
        // onCreate.
        File file = new File(folderPath, "/edittmp");
        if (!file.exists())
            file.mkdirs();

        String output_Path = file.getAbsolutePath() + "/crop_" + System.currentTimeMillis() + ".jpg";

        // The output path and position are put in shared static fields before PhotoEditor starts.
        Extend.Temp_URL = output_Path;
        Extend.Temp_Position = position;
        Log.e("", "=== File Path ===" + output_Path);

        try {

            Utils.finalmypos = position;
            String realPath = Extend.Final_Selected_Image.get(position).replace("file://", "");

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A bounds-only decode returns null, so imageHolder briefly holds null until the
            // content-resolver load below.
            Utils.imageHolder = BitmapFactory.decodeFile(realPath, opts);

            opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, Utils.width, Utils.width);
            opts.inJustDecodeBounds = false;
            // Decodes a copy sampled down towards the screen width into the shared bitmap field.
            bitmap = BitmapFactory.decodeFile(realPath, opts);

            // Loads the picture at full size through the content resolver; that becomes the image
            // in Utils.imageHolder.
            Utils.imageHolder = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The editor is opened even when a load above threw, since both exceptions are only
        // printed.
        Intent edit = new Intent(this, PhotoEditor.class);
        startActivityForResult(edit, RESULT_FROM_MOVE_ACTIVITY);

    }

    /**
     * Returns the DATA column of the first matching row, or null when the query finds no row; act
     * must already be set.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }


    /**
     * Logs every entry of the shared list in order.
     */
    public void display_Array2() {
        for (int i = 0; i < Extend.Final_Selected_Image.size(); i++) {
            Log.e("", "before path" + Extend.Final_Selected_Image.get(i));
        }
    }

    /**
     * Moves one entry and shifts the ones in between by one place, keeping their order, unlike the
     * drag listener's swap. Example: [a,b,c,d] from 3 to 1 gives [a,d,b,c], and from 0 to 2 gives
     * [b,c,a,d].
     */
    void draggableRearrangeAdapter(int indexfrom, int indexTo) {
        if (indexfrom != indexTo) {
            if (indexfrom > indexTo) {
                ArrayList<String> temp = new ArrayList<>();
                temp.add(Extend.Final_Selected_Image.get(indexfrom));
                for (int i = indexfrom; i > indexTo; i--) {
                    Extend.Final_Selected_Image.set(i, Extend.Final_Selected_Image.get(i - 1));
                }
                Extend.Final_Selected_Image.set(indexTo, temp.get(0));

            } else {
                ArrayList<String> temp = new ArrayList<>();
                temp.add(Extend.Final_Selected_Image.get(indexfrom));
                for (int i = indexfrom; i < indexTo; i++) {
                    Extend.Final_Selected_Image.set(i, Extend.Final_Selected_Image.get(i + 1));
                }
                Extend.Final_Selected_Image.set(indexTo, temp.get(0));
            }
        }

    }

    /**
     * The touch zones are 32 dp squares in the two bottom corners of the touched view; returning
     * true consumes the touch in either zone.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Example: a 300 px wide view at density 2 gives 64 px, so the left zone is x < 64 and y >
        // 236.
        int touchminus = Utils.dpToPx(32);
        int width = v.getWidth();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // y is compared against the width, so the zone sits in the bottom corner only when the
        // view is as tall as it is wide. The tag must hold the position as a decimal string.
        if (x < touchminus && y > width - touchminus) {
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    editImageClick(Integer.parseInt(v.getTag().toString()));
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        else if ((x > width - touchminus && y > width - touchminus)) {
            // Touches in the bottom-right zone are consumed without any action.
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        }
        // Outside both zones false is returned and the touch goes on to normal handling.
        return result;
    }

    /**
     * Frame and filter helpers that work with the activity's frame views and its savePath.
     */
    public class CreateImage {

        Bitmap previewbitmap;

        /**
         * Takes its count from Utils.selectImageList rather than the grid's list.
         */
        public CreateImage() {
            length = Utils.selectImageList.size();
            processCnt = 0;
            // Only the square image mode sets a size; in any other mode the frames keep the
            // previous layout size, which starts at 0.
            if (PreferenceManager.getImageMode().equals("square")) {
                layoutwidth = Utils.getScreenWidth();
                layoutheight = Utils.getScreenWidth();
            }

            fl_tmanager.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth, layoutheight));
            flcontainer.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth, layoutheight));
            flview.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth,layoutheight));
            // Output folder for this helper's frame copy, built from folderPath and saveFolder as
            // they are at construction time.
            savePath = folderPath + "/" + saveFolder;
        }

        /**
         * Adds an image view showing the bitmap as its background with a frame drawable on top,
         * tagged with its position for onTouch.
         */
        @SuppressLint("NewApi") private void dragViewInflate(Bitmap mbp, int position) {

            ImageView iview = new ImageView(mContext);

            BitmapDrawable drawableBitmap = new BitmapDrawable(getResources(), mbp);

            // setBackground exists only from API 16, so older versions use setBackgroundDrawable;
            // the NewApi suppression covers that branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                iview.setBackgroundDrawable(drawableBitmap);
            } else {
                iview.setBackground(drawableBitmap);
            }

            iview.setImageResource(R.drawable.drag_image_frame);
            // Stored as a string because onTouch parses the tag back into an int.
            iview.setTag("" + position);

            gridView.addView(iview);
            gridView.invalidate();
        }

        /**
         * Draws fl_tmanager into a new bitmap of the given size; the view must already be laid out
         * for anything to appear.
         */
        private Bitmap getTextBitmap(int width1, int height1) {
            Bitmap bm = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            fl_tmanager.draw(c);
            return bm;
        }

        /**
         * Halves the decode size until half the image is no longer above the request in both
         * directions.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                          int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            // The start value of 2 means the result is at least 2 even for an image smaller than
            // the request. Example: 8000x6000 towards 1000x1000 gives 4, and 4000x3000 towards
            // 1080 gives 2.
            int inSampleSize = 2;

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        // brightness
        public ColorMatrix setBrightness(int Number) {

            // Identity matrix plus Number in the offset column of red, green and blue, with alpha
            // unchanged. Example: Number 20 takes a red of 100 to 120, and values are clamped at
            // 255.
            float array[] = {
                    1, 0, 0, 0, 1 * Number, 0, 1, 0, 0, 1 * Number, 0, 0,
                    1, 0, 1 * Number, 0, 0, 0, 1, 0
            };
            ColorMatrix cm = new ColorMatrix(array);
            return cm;
        }


        // contrast

        public ColorMatrix setContrast(int contrast) {

            // An input of 0 gives scale 1 and offset 0, which is the identity.
            float value = contrast + 1;

            // This offset keeps mid-grey 127.5 fixed while scaling the distance from it. Example:
            // contrast 1 gives value 2 and t = -127.5, so a channel of 100 becomes 72.5.
            float t = (-.5f * value + .5f) * 255f;
            float array[] = {
                    value, 0, 0, 0, t, 0, value, 0, 0, t, 0, 0, value, 0,
                    t, 0, 0, 0, 1, 0
            };
            ColorMatrix cm = new ColorMatrix(array);
            return cm;
        }

        // saturation

        public ColorMatrix setSaturation(int progress) {

            // Maps progress onto the saturation scale: 256 leaves colours unchanged and 0 gives
            // greyscale.
            float value = progress / 256f;

            ColorMatrix cm = new ColorMatrix();

            cm.setSaturation(value);
            return cm;
        }

        /**
         * Writes frame_00000.jpg in savePath as a quality-70 copy of frame_00001.jpg from the same
         * folder. When the folder does not exist, no target is named and the source cannot be
         * decoded, so nothing is written.
         */
        class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    File file = null;
                    File f = new File(savePath);
                    if (f.exists()) {
                        file = new File(f,
                                "frame_" + String.format(Locale.US, "%05d", 0)
                                        + ".jpg");
                    }
                    try {
                        Bitmap frameBitmap = BitmapFactory.decodeFile(savePath + "/frame_00001.jpg");
                        if (frameBitmap != null) {
                            FileOutputStream fos = new FileOutputStream(file);
                            frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                            fos.flush();
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                // Runs on the UI thread whatever the result, and callDraftSaveIntent then closes
                // this activity.
                callDraftSaveIntent();
            }
        }

    }
}
