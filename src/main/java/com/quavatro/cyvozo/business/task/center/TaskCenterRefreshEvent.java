package com.quavatro.cyvozo.business.task.center;

//列表中所有任务都已查看时发送
public class TaskCenterRefreshEvent {}
