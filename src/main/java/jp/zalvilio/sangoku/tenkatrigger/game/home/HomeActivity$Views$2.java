package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.view.View;
import android.view.animation.Animation;

class HomeActivity$Views$2
  implements Animation.AnimationListener
{
  public void onAnimationEnd(Animation arg0)
  {
    this.views.broadcast.setAnimation(null);
    // Auto-update stops as the hide animation starts. The view is hidden only after the animation
    // ends, so it stays visible while animating.
    this.views.broadcast.setVisibility(View.INVISIBLE);
  }
  
  public void onAnimationRepeat(Animation arg0) {}
  
  public void onAnimationStart(Animation arg0)
  {
    this.views.broadcast.setAutoUpdate(false);
  }
  
  HomeActivity$Views$2(HomeActivity.Views paramHomeActivity$Views) {
    this.views = paramHomeActivity$Views;
  }

  final HomeActivity.Views views;
}
