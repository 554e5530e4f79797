package com.bellalia.microschool.data.net;

/** Answer of /learn/getPraiseAmount: the same shape (data.result) as RewardCountResponse. */
public class UpVoteCountResponse extends RewardCountResponse {
}
