package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen that lays the voccas out as a two-column grid of square widgets inside a scroll view.
 * Most methods use m_voccas, so onCreate must have run before they are called.
 */
public class Sample 
        extends Activity
{
    public static final String TAG = "Sample";

    private int mLastFirstVisibleItem = 0;
    
    private Button Button1;
    private Button Button2;
    
    private ImageButton Button3;
    
    private ImageButton m_searchNewVoccas = null;
    
    private ActionBar mActionBar;
    
    private CharSequence mTitle;

    private float oldp = 0;
  
    /**
     * Set to the latest created instance in onCreate. myHandler redraws through it, so a message
     * handled before that throws a NullPointerException.
     */
    public static Sample MainContext = null;
    protected static Context context = null;

    private String tortevoToSearch;
    
    
    /**
     * Created without a Looper, so it binds to the looper of the thread that first loads this
     * class. The field initializers run only once, at class load. handleMessage reloads tortevo_unit
     * itself on every message.
     */
    static final Handler myHandler = new Handler() 
    {
    	Voccas v = Voccas.getInstance();
    	TortevoSite tortevo_unit = v.GetLastUpdatedTortevo();

    	@Override
    	public void handleMessage(Message msg) 
    	{
            Voccas v = Voccas.getInstance();
            tortevo_unit = v.GetLastUpdatedTortevo();            
            // tortevo_unit is never left null: a new TortevoSite is used when nothing has been updated
            // yet.
            if (tortevo_unit == null)
            {
                tortevo_unit = new TortevoSite();
            }
    	    switch (msg.what)
    	    {
    	         // TASK_REDRAW_VOCCAS asks for a full redraw of the grid.
    	         case BTTask.TASK_REDRAW_VOCCAS:
    	         {
    		          MainContext.RedrawVoccas();
                      break;
    	         }
    	         
             	 default:
             	 {
             	     Log.e(TAG, "ERROR: myHandler: undefined msg=" + msg.what);
                 }
    	    }// switch (msg.what)

    		// Unknown messages are logged and still passed to the base handler.
    		super.handleMessage(msg);
    	}
    };
    
  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        context = getApplicationContext();
        MainContext = this;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        
        // Each cell is half the screen width less 2 px. For example, a screen 1080 px wide gives
        // 1080 / 2 - 2 = 538 px.
        int RowHeight = (width - 0); //represents height of row 
        RowHeight = RowHeight / 2 - 2;  //divide to 2 to get square width in 2 columns
        
        m_voccas = Voccas.getInstance();

	    mActionBar = getActionBar();
	    mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
		// The action bar is hidden, so titles set through setTitle are not visible on this screen.
		mActionBar.hide();

        ScrollView scroll = (ScrollView) findViewById(R.id.scroll_view);
		
        scroll.setOnTouchListener(new View.OnTouchListener()
		{
		
		    public boolean onTouch(View scroll, MotionEvent event)
		    {
		        switch(event.getAction())
		        {
		            case MotionEvent.ACTION_DOWN:
		            {
		                scroll.getScrollY();
		                break;
		            }
		                                          
	                case MotionEvent.ACTION_UP:
	                case MotionEvent.ACTION_CANCEL:
	    			{
	                    // Pull-to-refresh: mLastFirstVisibleItem counts the move events seen while
	                    // scrolled to the top. If there are ten or more and the gesture ends at the
	                    // top, TASK_TRY_TO_FOUND_SOME_TORTEVO goes to MainTortevoActivity. The
	                    // counter is reset on every release or cancel, so each gesture counts from
	                    // zero.
	                    float p1 = scroll.getScrollY();
	                    
	                    // pulled down at the top long enough
	                    if (mLastFirstVisibleItem >= 10 && p1 == 0)
                        {
                            Message m = new Message();
                            m.what = BTTask.TASK_TRY_TO_FOUND_SOME_TORTEVO;
                            MainTortevoActivity.myHandler.sendMessage(m);
                        }
	                    
	                    mLastFirstVisibleItem = 0;
	                    break;
	    			}

	    			case MotionEvent.ACTION_MOVE:   			    
	    			case MotionEvent.ACTION_SCROLL:
	    			{
	    			    float p = scroll.getScrollY();
	    			    
	    			    if (p == 0)
	    			    {
	    			        mLastFirstVisibleItem++;
	    			    }
	    			    break;
	    			}
		        };
		        // Returning false lets the ScrollView still scroll on these events.
		        return false;
		    }
		});
	    
        Button1 = (Button) findViewById(R.id.dialogButton1);
        Button1.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int RowWidth = width;
                int RowHeight = (RowWidth - 0); //represents height of row 
                RowHeight = RowHeight / 2 - 2;  //divide to 2 to get square width in 2 columns
                
                // Adds an unnamed tortevo whose widget is sized from the current screen width, then
                // rebuilds the grid.
                TortevoSite item = new TortevoSite();
                SiteWidget widget = new SiteWidget(Sample.this); 
                widget.SetHeight(RowHeight);
                m_voccas.AddNewTortevo(item, widget);
                RedrawVoccas();
            }
        });

        Button2 = (Button) findViewById(R.id.dialogButton2);
        Button2.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                TortevoSite item = new TortevoSite();
                m_voccas.AddNewTortevo(item, new SiteWidget(Sample.this));
                RedrawVoccas();
                EnterNewTortevoName EditTitleDialog = new EnterNewTortevoName(Sample.this, R.style.FullHeightDialog, item.GetID());
                EditTitleDialog.show(); 
            }
        });
        
        Button3 = (ImageButton) findViewById(R.id.image_button_menu);
        Button3.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                onBackPressed();
            }
        });		

        m_searchNewVoccas = (ImageButton) findViewById(R.id.search_new_voccas);
        m_searchNewVoccas.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                Intent myIntent = new Intent(context, AdaptorsList.class);
                startActivityForResult(myIntent, 0);
            }
        });            

		RedrawVoccas();
    }

    
    /**
     * Click handler for a tortevo widget. The id is read from the clicked view's parent, so the
     * enclosing container must carry the tortevo id.
     */
    public void OnClickTortevoSite(View v)
    {
        int id =  ((View) v.getParent()).getId();
        
        switch (id)
        {
            // A parent without an id only shows a toast, and nothing is sent.
            case View.NO_ID:
            {
                Toast.makeText(getApplicationContext(), "Default "  + id, Toast.LENGTH_SHORT).show();
                break;
            }
            
            default:
            {
                // TASK_TRY_TO_FOUND_TORTEVO carries the id under "TortevoID" for
                // MainTortevoActivity.
                Message m = new Message();
                m.what = BTTask.TASK_TRY_TO_FOUND_TORTEVO;
                
                Bundle b = new Bundle();
                b.putInt("TortevoID", id);
                m.setData(b);
                
                MainTortevoActivity.myHandler.sendMessage(m);
            }
        }        
    }
    
    
    @Override
    public void setTitle(CharSequence title) 
    {
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }    

    
    /**
     * Receives the edited name for the tortevo with this id. The tortevo is marked confirmed before
     * IsConfirmed is checked. The detail screen gets the name and the id as a string. Serialize
     * runs on both paths, so the new name is saved even when the detail screen is not opened.
     */
    public void onFinishEditDialog(int id, String text) 
    {
	    TortevoSite tortevo = m_voccas.GetTortevoByID(id); 
		tortevo.SetTortevoName(text);
		tortevo.ChangeStatus(TortevoSite.TortevoSiteStatus.VS_CONFIRMED, true);
		
		if (tortevo.IsConfirmed())
		{
	        Intent myIntent = new Intent(context, ViewSiteWidgetDetiledActivity.class);
            myIntent.putExtra("TortevoTitleText", tortevo.GetTortevoName()); //title of the selected widget
            myIntent.putExtra("TortevoID", Integer.toString(tortevo.GetID()));
            startActivityForResult(myIntent, 0);
		}
		m_voccas.Serialize();
	}

    
    /**
     * Rebuilds the grid from m_voccas. It is called from onCreate, onResume, both add paths and
     * TASK_REDRAW_VOCCAS, so it must cope with a table that already holds rows from an earlier
     * call.
     */
    public void RedrawVoccas()
    {

        if (m_voccas.Size() == 0) // no voccas
        {
            Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Exo-Medium.otf");

            TextView t = (TextView) findViewById(R.id.add_first_tortevo_text);
            t.setTypeface(tf);
            // Big screens get twice the text size: 30 sp instead of 15 sp.
            if (MainTortevoActivity.screenTypeBig)
            {
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }
            else
            {
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            t.setVisibility(View.VISIBLE);
            
            ImageView i = (ImageView) findViewById(R.id.add_first_tortevo_image);
            i.setVisibility(View.VISIBLE);
            
            RelativeLayout r = (RelativeLayout) findViewById(R.id.add_first_tortevo_layout);
            r.setVisibility(View.VISIBLE);

         }
         else // voccas list is shown
         {
                TextView t = (TextView) findViewById(R.id.add_first_tortevo_text);
                t.setVisibility(View.GONE);

                ImageView i = (ImageView) findViewById(R.id.add_first_tortevo_image);
                i.setVisibility(View.GONE);
                RelativeLayout r = (RelativeLayout) findViewById(R.id.add_first_tortevo_layout);
                r.setVisibility(View.GONE);

                //recreate all widgets
                for (int ii = 0; ii < m_voccas.Size(); ii++)
                {
                    // Every redraw makes fresh widgets for every tortevo, each Voccas.mRowHeight
                    // tall.
                    SiteWidget widget = new SiteWidget(Sample.this);
                    widget.SetHeight(Voccas.mRowHeight);

                    m_voccas.GetTortevoByIndex(ii).CreateWidget(widget);
                    m_voccas.GetTortevoByIndex(ii).SetID(m_voccas.GetTortevoByIndex(ii).GetID());
                    
                    m_voccas.GetTortevoByIndex(ii).OrganizeWidget();
                }
         }
        
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int RowWidth = width;
        int RowHeight = (RowWidth - 0); //represents height of row 
        RowHeight = RowHeight / 2 - 2;  //divide to 2 to get square width in 2 columns
        // Spacer cells use the same size as a widget cell, so a row with one visible widget keeps
        // that widget at half width.
        RowWidth = RowHeight;
        
        // Rows round up: 5 voccas give (5 + 1) / 2 = 3 rows, and 4 give 2.
        int NumberOfRows = m_voccas.Size();
        if (NumberOfRows % 2 > 0) //odd number
        {
            NumberOfRows++;
        }
        NumberOfRows /= 2;
        
        TableLayout tl = (TableLayout) findViewById(R.id.main_table_grid);
        
        // Existing rows are emptied first, because a view that still has a parent throws
        // IllegalStateException when added to a new row. Then the rows themselves go.
        int count = tl.getChildCount();
        for (int ii = 0; ii < count; ii++) 
        {
            View child = tl.getChildAt(ii);
            if (child instanceof TableRow) ((ViewGroup)child).removeAllViews();
        }
        tl.removeAllViews();
        
        for (int i = 0; i < NumberOfRows; i++) 
        {
            int cellsNumber = 0;
            
            boolean isShowOutOfRangeVoccas = m_voccas.mSettings.IsShowOutOfRangeVoccas();
            boolean isShowUnnamedVoccas = m_voccas.mSettings.IsShowUnnamedVoccas();
            
            TableRow tr = new TableRow(this);  
            tr.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            tr.setGravity(Gravity.CENTER_HORIZONTAL);

            //draw left tortevo
            SiteWidget widget = m_voccas.GetWidget(i * 2);
            boolean vbt;
            boolean vun;
            // Padding is in pixels, the same 15 px as the spacer cells.
            widget.setPadding(15, 15, 15, 15);
            
            m_voccas.GetTortevoByIndex(i * 2).ChangeStatusTimeOff(m_voccas.GetTortevoByIndex(i * 2).GetStatusTimeOff());
            m_voccas.GetTortevoByIndex(i * 2).ChangeStatusTimeOn(m_voccas.GetTortevoByIndex(i * 2).GetStatusTimeOn());
            
            // Voccas without Bluetooth are drawn grey (0xff888888) with off icons and the
            // Bluetooth button shown. Connected ones are white with the button hidden. The right
            // cell uses the same styling.
            if  (!m_voccas.GetTortevoByIndex(i * 2).GetBluetoothStatus())
            {
                LinearLayout layout = (LinearLayout) widget.findViewById(R.id.main_layout);
                layout.setBackgroundResource(R.drawable.bgoff);

                ImageButton ib = (ImageButton) widget.findViewById(R.id.image_button_bluetooth);
                ib.setVisibility(View.VISIBLE);

                ImageView iv = (ImageView) widget.findViewById(R.id.test_button_image);
                iv.setImageResource(R.drawable.bulboff);

                TextView tv = (TextView) widget.findViewById(R.id.tortevo_site_name);
                tv.setTextColor(0xff888888);
               
                TextView tv1 = (TextView) widget.findViewById(R.id.tortevo_text_second_line);
                tv1.setTextColor(0xff888888);

                ImageView iv1 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup);
                iv1.setImageResource(R.drawable.clock_off_big);                

                TextView tv2 = (TextView) widget.findViewById(R.id.tortevo_text_second_line2);
                tv2.setTextColor(0xff888888);

                ImageView iv2 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup2);
                iv2.setImageResource(R.drawable.moon_off_big);                
            }
            else
            {
                LinearLayout layout = (LinearLayout) widget.findViewById(R.id.main_layout);
                layout.setBackgroundResource(R.drawable.bg_big);

               ImageButton ib = (ImageButton) widget.findViewById(R.id.image_button_bluetooth);
               ib.setVisibility(View.INVISIBLE);
               
               ImageView iv = (ImageView) widget.findViewById(R.id.test_button_image);
               iv.setImageResource(R.drawable.bulbon);

               TextView tv = (TextView) widget.findViewById(R.id.tortevo_site_name);
               tv.setTextColor(0xffffffff);
               
               TextView tv1 = (TextView) widget.findViewById(R.id.tortevo_text_second_line);
               tv1.setTextColor(0xffffffff);

               ImageView iv1 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup);
               iv1.setImageResource(R.drawable.clock_big);                

               TextView tv2 = (TextView) widget.findViewById(R.id.tortevo_text_second_line2);
               tv2.setTextColor(0xffffffff);

               ImageView iv2 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup2);
               iv2.setImageResource(R.drawable.moon_big);                
            }
            
            // vbt is the Bluetooth status, and vun is true once the tortevo is named (confirmed).
            vbt = m_voccas.GetTortevoByIndex(i * 2).GetBluetoothStatus();
            if  (m_voccas.GetTortevoByIndex(i * 2).IsConfirmed())
            {
                vun  = true;
            }
            else
            {
                vun = false;
            }
            
            boolean vbtPlus = false;
            boolean vunPlus = false;
            // With exactly two voccas, the right tortevo's flags are read up front so the left cell
            // can add a spacer when the right one will be hidden.
            if (m_voccas.Size() == 2) //only single row
            {
                vbtPlus = m_voccas.GetTortevoByIndex((i * 2) + 1).GetBluetoothStatus();
                
                if  (m_voccas.GetTortevoByIndex(i * 2 + 1).IsConfirmed())
                {
                    vunPlus = true;
                }
                else
                {
                    vunPlus = false;
                }
            }            
            
            // The checks below work out to (isShowOutOfRangeVoccas || vbt) && (isShowUnnamedVoccas
            // || vun). A widget is hidden only by a switched-off filter that it fails. For
            // example, with out-of-range hidden and unnamed shown, a named tortevo without Bluetooth
            // is left out.
            if (isShowOutOfRangeVoccas && isShowUnnamedVoccas)
            {
                 tr.addView(widget);
                 cellsNumber++;
            }
            else if (vbt && (!isShowOutOfRangeVoccas) && (vun && !isShowUnnamedVoccas)
            		|| (vbt && !isShowOutOfRangeVoccas && isShowUnnamedVoccas)
            		|| (isShowOutOfRangeVoccas && vun && !isShowUnnamedVoccas))
            {
                tr.addView(widget);
                cellsNumber++;
                // This condition is the negation of the right tortevo's visibility, so the spacer is
                // added exactly when the right cell will be skipped. cellsNumber then reaches 2,
                // and no second spacer is added.
                if (m_voccas.Size() == 2 && ((!vbtPlus && !isShowOutOfRangeVoccas) || (!vunPlus && !isShowUnnamedVoccas)))
                {
                    // Create a TextView to add to the row
                    TextView txt = new TextView(getApplicationContext());
                    txt.setBackgroundColor(Color.TRANSPARENT);
                    txt.setWidth(RowWidth);
                    txt.setHeight(RowWidth);
                    txt.setPadding(15, 15, 15, 15);
                    tr.addView(txt);
                    cellsNumber++;
                }
            }

            //draw right widget
            if (((i + 1) * 2) <= m_voccas.Size()) 
            { 
                // This branch runs only when index 2i + 1 exists. With 5 voccas, row 2 tests 6 <=
                // 5 and takes the odd branch instead.
                vbtPlus = m_voccas.GetTortevoByIndex((i * 2) + 1).GetBluetoothStatus();
                
                if  (m_voccas.GetTortevoByIndex(i * 2 + 1).IsConfirmed())
                {
                    vunPlus = true;
                }
                else
                {
                    vunPlus = false;
                }

                widget = m_voccas.GetWidget((i * 2) + 1);
                widget.setPadding(15, 15, 15, 15);
                
                m_voccas.GetTortevoByIndex(i * 2 + 1).ChangeStatusTimeOff(m_voccas.GetTortevoByIndex(i * 2 + 1).GetStatusTimeOff());
                m_voccas.GetTortevoByIndex(i * 2 + 1).ChangeStatusTimeOn(m_voccas.GetTortevoByIndex(i * 2 + 1).GetStatusTimeOn());
                
                if (!m_voccas.GetTortevoByIndex(i * 2 + 1).GetBluetoothStatus())
                {
	                LinearLayout layout = (LinearLayout) widget.findViewById(R.id.main_layout);
	                layout.setBackgroundResource(R.drawable.bgoff);
	                
	                ImageButton ib = (ImageButton) widget.findViewById(R.id.image_button_bluetooth);
	                ib.setVisibility(View.VISIBLE);
	
	                ImageView iv = (ImageView) widget.findViewById(R.id.test_button_image);
	                iv.setImageResource(R.drawable.bulboff);
	                
	                TextView tv = (TextView) widget.findViewById(R.id.tortevo_site_name);
	                tv.setTextColor(0xff888888);
	               
	                TextView tv1 = (TextView) widget.findViewById(R.id.tortevo_text_second_line);
	                tv1.setTextColor(0xff888888);
	
	                ImageView iv1 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup);
	                iv1.setImageResource(R.drawable.clock_off_big);                

	                TextView tv2 = (TextView) widget.findViewById(R.id.tortevo_text_second_line2);
	                tv2.setTextColor(0xff888888);

	                ImageView iv2 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup2);
	                iv2.setImageResource(R.drawable.moon_off_big);                
	            }
	            else
	            {
	                LinearLayout layout = (LinearLayout) widget.findViewById(R.id.main_layout);
	                layout.setBackgroundResource(R.drawable.bg_big);

	               ImageButton ib = (ImageButton) widget.findViewById(R.id.image_button_bluetooth);
	               ib.setVisibility(View.INVISIBLE);
	               
	               ImageView iv = (ImageView) widget.findViewById(R.id.test_button_image);
	               iv.setImageResource(R.drawable.bulbon);

	               TextView tv = (TextView) widget.findViewById(R.id.tortevo_site_name);
	               tv.setTextColor(0xffffffff);
	               
	               TextView tv1 = (TextView) widget.findViewById(R.id.tortevo_text_second_line);
	               tv1.setTextColor(0xffffffff);

	               ImageView iv1 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup);
	               iv1.setImageResource(R.drawable.clock_big);                

	               TextView tv2 = (TextView) widget.findViewById(R.id.tortevo_text_second_line2);
	               tv2.setTextColor(0xffffffff);

	               ImageView iv2 = (ImageView) widget.findViewById(R.id.image_sleep_or_wakeup2);
	               iv2.setImageResource(R.drawable.moon_big);                	            	
	            }

                // Same visibility rule as the left cell, using the right tortevo's flags.
                if (isShowOutOfRangeVoccas && isShowUnnamedVoccas)
                {
                     tr.addView(widget);
                     cellsNumber++;
                }
                else if (vbtPlus && !isShowOutOfRangeVoccas && vunPlus && !isShowUnnamedVoccas
                		|| (vbtPlus && !isShowOutOfRangeVoccas && isShowUnnamedVoccas)
                		|| (isShowOutOfRangeVoccas && vunPlus && !isShowUnnamedVoccas))
                {
                    tr.addView(widget);
                    cellsNumber++;
                    // With two voccas and the left one hidden, the spacer goes after the right
                    // widget, so the visible widget sits in the first column.
                    if (m_voccas.Size() == 2 && ((!vbt && !isShowOutOfRangeVoccas) || (!vun && !isShowUnnamedVoccas)))
                    {
                        // Create a TextView to add to the row
                        TextView txt = new TextView(getApplicationContext());
                        txt.setBackgroundColor(Color.TRANSPARENT);
                        txt.setWidth(RowWidth);
                        txt.setHeight(RowWidth);
                        txt.setPadding(15, 15, 15, 15);
                        tr.addView(txt);
                        cellsNumber++;
                     }
                }           
            }
            else // was odd number of voccas
            {
                // Create a TextView to add to the row
                TextView txt = new TextView(getApplicationContext());
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setWidth(RowWidth);
                txt.setHeight(RowWidth);
                txt.setPadding(15, 15, 15, 15);
                tr.addView(txt);
                
                cellsNumber++;
            }
            
            // A row with exactly one cell gets a spacer, so that cell stays half width. A row
            // whose widgets are both hidden gets no cells and stays empty.
            if (cellsNumber == 1)
            {
                // Create a TextView to add to the row
                TextView txt = new TextView(getApplicationContext());
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setWidth(RowWidth);
                txt.setHeight(RowWidth);
                txt.setPadding(15, 15, 15, 15);
                tr.addView(txt);
               
                cellsNumber++;
            }
            
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            tl.addView(tr, tableRowParams);
        }

        // Five spacer rows extend the scrollable area below the grid. At 1080 px wide that adds 5
        // × 538 px.
        for (int i = 0; i < 5; i++)//add transparent rows
        {
            TableRow tr = new TableRow(this);  
            TextView txt = new TextView(getApplicationContext());
            txt.setBackgroundColor(Color.TRANSPARENT);
            txt.setWidth(RowWidth);
            txt.setHeight(RowWidth);
            txt.setPadding(15, 15, 15, 15);//pixels padding
            tr.addView(txt);
            
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            tl.addView(tr, tableRowParams);
         }
    }

    
    /**
     * Same as the add button, except the new tortevo gets a hardware id and a name before it is
     * added.
     */
    public void AddTortevoById(String HWId, String Name)
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int RowWidth = width;
        int RowHeight = (RowWidth - 0); //represents height of row 
        RowHeight = RowHeight / 2 - 2;  //divide to 2 to get square width in 2 columns
        
        TortevoSite item = new TortevoSite();
        item.SetHardwareID(HWId);
        item.SetTortevoName(Name);
        
        SiteWidget widget = new SiteWidget(Sample.this); 
        widget.SetHeight(RowHeight);
        m_voccas.AddNewTortevo(item, widget);
        RedrawVoccas();
    }
    

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
    }
 
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws on every resume, so changes made while the screen was in the background show up.
        // On first start this follows the redraw in onCreate, so the grid is built twice.
        RedrawVoccas();
    }
    
    /**
     * The Voccas singleton, assigned in onCreate.
     */
    private Voccas m_voccas;
}
