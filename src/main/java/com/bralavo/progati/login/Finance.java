/*
 * Shows a finance dashboard of four entries that can be displayed as a list or a grid. onCreate
 * builds the items from the parallel arrays, inflates both view stubs and calls refreshView, which
 * shows one of them and attaches a fresh adapter. The options menu toggles viewMode and calls
 * refreshView again. A tap on an entry starts the matching activity with a slide animation. Back
 * first restores the dashboard when the submission flag is set, and otherwise leaves with a
 * reverse slide.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralavo.android.login.R;

import java.util.ArrayList;
import java.util.List;

public class Finance extends AppCompatActivity {

    /**
     * These arrays are read together: onCreate loops over titles.length and reads icons[i] and
     * subtitles[i], so all three need the same length.
     */
    private int[] icons = {0,0,0,0};
    private String[] titles = {"Fee Submission","Money Receipt","Student Wallet","Reports"};
    private String[] subtitles = {"Student Fee Submission","Student Money Receipt","Student Wallet","Reports"};


    private List<DashboardGridItem> items;
    private ViewStub listStub, gridStub;
    private ListView listView;
    private GridView gridView;
    private DashboardListAdapter listAdapter;
    private DashboardGridAdapter2 gridAdapter;

    /**
     * Back handling treats 1 as the submission panel being shown. In that case it re-shows the app
     * bar and content and resets this to 0 instead of leaving.
     */
    int submissionVisible=0;

    /**
     * 0 shows the list stub, and any other value shows the grid stub.
     */
    private int viewMode = 0;

    /**
     * Kept from onCreateOptionsMenu so the view-type icon can be swapped when toggling.
     */
    private Menu menu;

    /**
     * One listener serves both the list and the grid, so positions map to the items in the same
     * order either way.
     */
    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id)
            -> openSelectedScreen(parent,view,position,id);

    private void openSelectedScreen(AdapterView parent, View view, int position, long id) {

        Intent intent;

        // Positions follow the titles array: 0 opens fee collection, 2 the wallet and 3 the fee
        // report.
        if(position==0){
            intent=new Intent();
            intent.setClass(this, studentFeeCollection.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if(position==2){
            intent=new Intent();
            intent.setClass(this, studentWallet.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }else if(position==3){
            intent=new Intent();
            intent.setClass(this, FeeReport.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Takes a View so it can act as a click handler; its logic matches onBackPressed.
     */
    public void backbutton(View view){
        if(submissionVisible==1){
            findViewById(R.id.appbar_f).setVisibility(View.VISIBLE);
            findViewById(R.id.content_finance).setVisibility(View.VISIBLE);
            findViewById(R.id.submission_fee).setVisibility(View.INVISIBLE);
            submissionVisible=0;
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

    }

    /**
     * A new adapter is built over the same items on every call, so each toggle rebinds the view
     * being shown.
     */
    public void setupAdapter() {
        if (viewMode == 0) {
            listAdapter = new DashboardListAdapter(this, R.layout.my_layout_list, items);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(itemClickListener);
        } else {
            gridAdapter = new DashboardGridAdapter2(this, R.layout.gridlayout, items);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(itemClickListener);
        }
    }

    public void refreshView() {
        if (viewMode == 0) {
            // Both stubs were inflated in onCreate, and ViewStub.setVisibility then forwards to
            // the inflated layout. That is how these calls show or hide the list and the grid.
            listStub.setVisibility(View.VISIBLE);
            gridStub.setVisibility(View.GONE);
        } else {
            gridStub.setVisibility(View.VISIBLE);
            listStub.setVisibility(View.GONE);
        }
        setupAdapter();
    }

    @Override
    public void onBackPressed() {
        if(submissionVisible==1){
            findViewById(R.id.appbar_f).setVisibility(View.VISIBLE);
            findViewById(R.id.content_finance).setVisibility(View.VISIBLE);
            findViewById(R.id.submission_fee).setVisibility(View.INVISIBLE);
            submissionVisible=0;
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        items = new ArrayList<DashboardGridItem>();

        for(int i = 0;i < titles.length; i++){
            DashboardGridItem item = new DashboardGridItem(icons[i],titles[i],subtitles[i],"");
            items.add(item);
        }
        // Both stubs are inflated up front so that list_view and gridView exist before refreshView
        // sets adapters on them.
        listStub = (ViewStub) findViewById(R.id.viewStub);
        listStub.inflate();
        gridStub = (ViewStub) findViewById(R.id.viewStub1);
        gridStub.inflate();
        listView = (ListView) findViewById(R.id.list_view);
        this.gridView = (GridView) findViewById(R.id.gridView);
        refreshView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.finance_menu, menu);
        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }

        if(id==R.id.viewtype){
            if(viewMode==0) {
                viewMode=1;
                // Entering grid mode sets the list icon, and entering list mode sets the grid
                // icon, so the icon names the mode the next tap selects. Menu item 0 is the one
                // changed.
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.listview));
            }else{
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.grid));
                viewMode=0;

            }
            refreshView();
        }
        return super.onOptionsItemSelected(item);
    }

}
