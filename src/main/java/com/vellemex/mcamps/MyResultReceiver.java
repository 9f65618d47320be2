package com.vellemex.mcamps;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MyResultReceiver extends ResultReceiver {
	  private MyReciever mReceiver;
	  
	  // Constructor takes a handler
      public MyResultReceiver(Handler handler) {
          super(handler);
      }

      // Setter for assigning the receiving class
      public void setListener(MyReciever receiver) {
          mReceiver = receiver;
      }

      // This method will be invoked back in the Activity
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
          if (mReceiver != null) {
              mReceiver.onReceiveResult(resultCode, resultData);
          }
      }

      // Callback implemented by the receiving class
      public interface MyReciever {
          public void onReceiveResult(int resultCode, Bundle resultData);
      }
}
