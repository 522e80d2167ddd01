package com.bradanor.velocityweather.UI.Animation;

import java.time.ZonedDateTime;

/**
 * The animation bar: a view with a play/pause button, a time slider and the time shown, and its
 * presenter.
 */
public interface AnimationBarContracts {
    interface IAnimationBarView {
        void showPlaying(boolean playing);

        void showProgress(int progress, ZonedDateTime time);

        /** Where now lies on the slider, between the past and the future frames. */
        void showNow(int progress);
    }

    interface IAnimationBarPresenter {
        void attachView(IAnimationBarView view);

        void onPlayPauseClicked();

        void onProgressChosen(int progress);
    }
}
