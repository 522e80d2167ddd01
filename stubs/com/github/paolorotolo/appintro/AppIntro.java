// Stand-in for AppIntro (its AndroidX version is not served): an activity that pages its slides, with a row of
// page dots, a separator, and skip and next buttons that the subclass may hide.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout indicator;
    private View separator;
    private TextView skipButton;
    private TextView nextButton;
    private int selectedColor = Color.DKGRAY;
    private int unselectedColor = Color.LTGRAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        separator = new View(this);
        separator.setBackgroundColor(Color.LTGRAY);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        LinearLayout bar = new LinearLayout(this);
        skipButton = new TextView(this);
        skipButton.setText("SKIP");
        // Skip simply finishes the activity, whereas AppIntro calls onSkipPressed with the current
        // slide.
        skipButton.setOnClickListener(v -> finish());
        indicator = new LinearLayout(this);
        nextButton = new TextView(this);
        nextButton.setText("NEXT");
        // No done button takes the last slide's place, unlike AppIntro's, which calls
        // onDonePressed; on the last slide next asks ViewPager for a page past the end, which it
        // clamps, so nothing happens.
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        bar.addView(skipButton);
        bar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton);
        bar.setPadding(24, 24, 24, 24);
        root.addView(bar);
        setContentView(root);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    public ViewPager getPager() {
        return pager;
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        selectedColor = selectedIndicatorColor;
        unselectedColor = unselectedIndicatorColor;
        showIndicator();
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        nextButton.setVisibility(progressButtonEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void showSkipButton(boolean showButton) {
        skipButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
    }

    private void showIndicator() {
        indicator.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            View dot = new View(this);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(8, 0, 8, 0);
            indicator.addView(dot, params);
        }
    }
}
