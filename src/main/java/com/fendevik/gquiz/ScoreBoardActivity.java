/*
 * Shows the score boards as swipeable tabs: ScorePageAdapter supplies the pages to the ViewPager,
 * and the TabLayout builds its tabs from that pager.
 */
package com.fendevik.gquiz;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendevik.gquiz.ui.main.ScorePageAdapter;
import com.google.android.material.tabs.TabLayout;

public class ScoreBoardActivity extends AppCompatActivity {

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_board);
        ScorePageAdapter scorePageAdapter = new ScorePageAdapter(this,getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(scorePageAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        getWindow();
        Window w = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // and it needs API 21, hence the RequiresApi annotation.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.parseColor("#ff6d00"));
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
}
