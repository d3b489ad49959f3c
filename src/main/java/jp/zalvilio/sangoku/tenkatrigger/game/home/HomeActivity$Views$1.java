package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.view.View;
import android.view.animation.Animation;

class HomeActivity$Views$1
  implements Animation.AnimationListener
{
  public void onAnimationEnd(Animation arg0)
  {
    // Auto-update resumes only after the show animation ends. The view was made visible when the
    // animation started.
    this.views.broadcast.setAutoUpdate(true);
    this.views.broadcast.setAnimation(null);
  }
  
  public void onAnimationRepeat(Animation arg0) {}
  
  public void onAnimationStart(Animation arg0)
  {
    this.views.broadcast.setVisibility(View.VISIBLE);
  }
  
  HomeActivity$Views$1(HomeActivity.Views paramHomeActivity$Views) {
    this.views = paramHomeActivity$Views;
  }

  final HomeActivity.Views views;
}
