/*
 * Checks login and registration input. Each check stops at the first rule that fails, shows a
 * toast with the reason and returns false. A single lazily created instance keeps the Context
 * passed to the first getInstance call, and the toasts use that Context.
 */
package com.hq88.enterprise.utility;

import android.content.Context;

import com.hq88.enterprise.R;

public class CheckInputInfoUtils {
     public static          CheckInputInfoUtils mInstance;
     private Context mContext;
     private CheckInputInfoUtils(Context context){
          mContext=context;
     }

     /**
      * Double-checked creation. Only the first call's context is stored, and later calls ignore
      * their argument.
      */
     public static CheckInputInfoUtils getInstance(Context context){
          if(mInstance==null){
               synchronized (CheckInputInfoUtils.class){
                    if(mInstance==null){
                         mInstance=new CheckInputInfoUtils(context);
                    }
               }
          }
          return  mInstance;
     }

     /**
      * The rules run in order: empty phone, empty password, then a password length of 6 to 15
      * inclusive. For example, "12345" fails the length rule and a 15-character password passes.
      */
     public Boolean checkLoginInfo(String userPhone ,String password ){
          if(userPhone==null||userPhone.length()<=0){
               showMsg("用户名不能为空！");
               return false;
          }else if(password==null||password.length()<=0){
               showMsg("密码不能为空！");
               return false;
          }else if(password.length()<6||password.length()>15){
               showMsg(mContext.getString(R.string.message_password_length_less));
               return false;
          }
          return true;

     }

     /**
      * Same emptiness rules as login, with no password length limit.
      */
     public Boolean checkRegiserInfo(String userPhone ,String password ){
          if(userPhone==null||userPhone.length()<=0){
               showMsg("用户名不能为空！");
               return false;
          }else if(password==null||password.length()<=0){
               showMsg("密码不能为空！");
               return false;
          }
          return true;

     }

     /**
      * 提示信息
      *
      * @param pMsg
      */
     protected void showMsg(String pMsg) {
          // With a null context no toast appears, but the caller still gets false from the check.
          if (mContext != null) {
               ToastHelper.makeText(mContext, pMsg, 2000)
                         .setAnimation(R.style.PopToast).show();
          }
     }

     protected void showMsg(int pResID) {
          if (mContext != null) {
               ToastHelper.makeText(mContext, pResID, 2000)
                         .setAnimation(R.style.PopToast).show();
          }
     }


}
