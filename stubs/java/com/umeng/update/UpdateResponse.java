package com.umeng.update;

// Stand-in for Umeng's update answer: never made, as there is never an update.
public class UpdateResponse {
}
