/*
 * Tracks which home page fragment is visible by weaving after-advice into lifecycle methods of
 * HomeHallFragment, HomeFollowFragment and RecentFragment. Every advice method forwards its join
 * point to handleJoinPoint, which picks a branch by target type and method name. That branch then
 * pushes or removes string keys on ActivityStackManager. Hall and Recent pushes carry the
 * fragment's current tab key, as in HomeHallFragment(tabKey), so a tab switch records a new entry.
 * The single aspect instance is built in the static initializer, and aspectOf hands it out or
 * reports the recorded init failure.
 */
package com.quavatro.cyvozo.business.hall.aspect;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.neighbour.RecentFragment;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.activity.ActivityStackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PageStackAspect {
    /**
     * Set once by the static initializer; it stays null if construction threw.
     */
    public static PageStackAspect instance;
    /**
     * Cause attached to the NoAspectBoundException thrown by aspectOf.
     */
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Hands out the singleton used by the woven advice. If the static initializer failed, it
     * throws NoAspectBoundException with the recorded cause.
     */
    public static PageStackAspect aspectOf() {
        PageStackAspect pageStackAspect = instance;
        if (pageStackAspect == null) {
            throw new NoAspectBoundException("com.quavatro.cyvozo.business.hall.aspect.PageStackAspect", initError);
        }
        return pageStackAspect;
    }

    private static void initInstance() {
        instance = new PageStackAspect();
    }

    //hall
    @After("execution(* com.quavatro.cyvozo..HomeHallFragment.onActivityCreated(..))")
    public void onHallActivityCreated(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    /**
     * The '..' after HomeHallFragment also matches onPageSelected in its nested types, which is
     * why the target here can be a HomeHallFragment.PageChangeListener.
     */
    @After("execution(* com.quavatro.cyvozo..HomeHallFragment..onPageSelected(..))")
    public void onHallPageSelected(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..HomeHallFragment.changeTabHostData(..))")
    public void onChangeTabHostData(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..HomeHallFragment.onHiddenChanged(..))")
    public void onHallHiddenChanged(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..HomeHallFragment.onDestroyView(..))")
    public void onHallDestroyView(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }



    //follow
    @After("execution(* com.quavatro.cyvozo..HomeFollowFragment.onCreateView(..))")
    public void onFollowCreateView(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..HomeFollowFragment.onHiddenChanged(..))")
    public void onFollowHiddenChanged(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..HomeFollowFragment.onDestroyView(..))")
    public void onFollowDestroyView(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }


    //recent

    @After("execution(* com.quavatro.cyvozo..RecentFragment.onActivityCreated(..))")
    public void onRecentActivityCreated(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..RecentFragment.onHiddenChanged(..))")
    public void onRecentHiddenChanged(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }

    @After("execution(* com.quavatro.cyvozo..RecentFragment.onDestroyView(..))")
    public void onRecentDestroyView(JoinPoint joinPoint){
        handleJoinPoint(joinPoint);
    }




    private void handleJoinPoint(JoinPoint joinPoint){
        // AspectJ gives a null target for static methods, and in that case there is no instance to
        // report.
        Object target = joinPoint.getTarget();
        if(target==null){
            return;
        }

        // The cast holds because every pointcut in this aspect is a method execution.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String methodName = methodSignature.getName();
        // Debug builds log the declaring type, the runtime class and the method name for each join
        // point.
        if(ServiceLocator.getInstance().isDebug()){
            IKLog.verbose("signatureCName:"+methodSignature.getDeclaringType().getName()
                          +"|targetCName:"+target.getClass().getName()
                          +"|methodName:"+methodName+"|obj:"+target);
        }


        //Hall
        if(isHallFragment(target)){
            if("onActivityCreated".equals(methodName)){
                HomeHallFragment homeHallFragment = (HomeHallFragment) target;
                reportHallFragment(homeHallFragment);
            }else if("onHiddenChanged".equals(methodName)){
                Object[] args = joinPoint.getArgs();
                // args[0] is the hidden flag of onHiddenChanged. Only a switch to visible (false)
                // pushes the key.
                if(args!=null && args.length > 0){
                    Boolean isHiddenFragment = (Boolean)args[0];
                    if(!isHiddenFragment){
                        HomeHallFragment homeHallFragment = (HomeHallFragment) target;
                        reportHallFragment(homeHallFragment);
                    }
                }
            }else if("onDestroyView".equals(methodName)){
                String key = "HomeHallFragment";
                ActivityStackManager.getInstance().remove(key);
            }else if("onPageSelected".equals(methodName)){
                // Reached through the onPageSelected advice, whose target is the listener. The
                // fragment returned by getFragment supplies the tab key.
                HomeHallFragment.PageChangeListener pageChangeListener =
                                (HomeHallFragment.PageChangeListener) target;
                HomeHallFragment homeHallFragment = pageChangeListener.getFragment();
                reportHallFragment(homeHallFragment);
            }
        }else if(isMyFragment(target)){
            reportFragment(joinPoint, methodName, "MyFragment");
        }else if(isFollowFragment(target)){
            // Follow fragments are recognised by asking the HallStatus service, not by their type.
            reportFragment(joinPoint, methodName, "HomeFollowFragment");
        }else if(isRecentFragment(target)){
            //Recent
            if("onActivityCreated".equals(methodName)){
                reportRecentFragment(target);
            }else if("onHiddenChanged".equals(methodName)){
                Object[] args = joinPoint.getArgs();
                if(args!=null && args.length > 0){
                    Boolean isHiddenFragment = (Boolean)args[0];
                    if(!isHiddenFragment){
                        reportRecentFragment(target);
                    }
                }
            }else if("onDestroyView".equals(methodName)){
                // The Recent branch removes the plain "RecentFragment" key, in the same way as
                // the Hall branch removes its plain key.
                String key = "RecentFragment";
                ActivityStackManager.getInstance().remove(key);
            }else if("onPageSelected".equals(methodName)){
                reportRecentFragment(target);
            }
        }
    }


    private boolean isMyFragment(Object target){
        return false;
    }


    private boolean isFollowFragment(Object target){
        // The service is fetched from ServiceLocator on every check.
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        return hallStatus.isTracked(target);
    }


    private boolean isRecentFragment(Object target){
        return (target instanceof RecentFragment);
    }

    private boolean isHallFragment(Object target){
        return (target instanceof HomeHallFragment) || (target instanceof HomeHallFragment.PageChangeListener);
    }

    private void reportHallFragment(HomeHallFragment homeHallFragment){
        String currentTabKey = homeHallFragment.getCurrentTabKey();
        // With a current tab key of abc, the pushed key is HomeHallFragment(abc).
        String key = "HomeHallFragment("+currentTabKey+")";
        ActivityStackManager.getInstance().push(key);
    }

    private void reportRecentFragment(Object target){
        RecentFragment recentFragment = (RecentFragment) target;
        String currentTabKey = recentFragment.getCurrentTabKey();
        // Same format as the Hall key, for example RecentFragment(abc).
        String key = "RecentFragment("+currentTabKey+")";
        ActivityStackManager.getInstance().push(key);
    }

    /**
     * Shared handling for fragments tracked under one fixed key. onCreateView pushes the key,
     * onHiddenChanged(false) pushes it again and onDestroyView removes it; any other method name
     * does nothing.
     */
    private void reportFragment(JoinPoint joinPoint, String methodName, String key){
        if("onCreateView".equals(methodName)){
            ActivityStackManager.getInstance().push(key);
        }else if("onHiddenChanged".equals(methodName)){
            Object[] args = joinPoint.getArgs();
            if(args!=null && args.length > 0){
                Boolean isHiddenFragment = (Boolean)args[0];
                if(!isHiddenFragment){
                    ActivityStackManager.getInstance().push(key);
                }
            }
        }else if("onDestroyView".equals(methodName)){
            ActivityStackManager.getInstance().remove(key);
        }
    }
}
