/*
 * Robolectric does not provide the system's session record. These shadows route MediaController
 * calls to the host's session by calling the session's own dispatch methods by reflection. A media
 * button event is wrapped in an ACTION_MEDIA_BUTTON intent. playFromMediaId is forwarded with its
 * media ID and extras. Every call is tagged with a RemoteUserInfo for the calling process.
 */
package com.evdavo.android.core.service.audio;

import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The system's part of a media session, which Robolectric leaves out: a controller's media button
 * and transport control calls reach the session the host holds, as the system's session record
 * passes them on to the session's callback.
 */
@Implements(MediaController.class)
public class HostMediaController extends ShadowMediaController {

  /** The session of the service the host runs. */
  static MediaSession session;

  @Implementation
  protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
    // The key event travels as EXTRA_KEY_EVENT inside a media button intent, the form the
    // session's dispatchMediaButton takes.
    dispatch("dispatchMediaButton",
        ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)));
    // Always reports the event as handled, because the session's dispatch has no result to pass
    // back.
    return true;
  }

  static void dispatch(String method, ClassParameter<?>... arguments) {
    ClassParameter<?>[] withCaller = new ClassParameter<?>[arguments.length + 1];
    // The caller comes first in the arguments. It names the session controller's package and this
    // process's pid and uid.
    withCaller[0] = ClassParameter.from(RemoteUserInfo.class,
        new RemoteUserInfo(session.getController().getPackageName(), Process.myPid(), Process.myUid()));
    System.arraycopy(arguments, 0, withCaller, 1, arguments.length);
    // The static session must already be set by AudioHost, since it is both the caller source and
    // the target.
    ReflectionHelpers.callInstanceMethod(session, method, withCaller);
  }

  /** The transport controls a media browser client uses. */
  @Implements(MediaController.TransportControls.class)
  public static class Controls {

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
      // The media ID and extras keep their declared types, so reflection finds the matching
      // dispatchPlayFromMediaId.
      dispatch("dispatchPlayFromMediaId", ClassParameter.from(String.class, mediaId), ClassParameter.from(Bundle.class, extras));
    }
  }
}
