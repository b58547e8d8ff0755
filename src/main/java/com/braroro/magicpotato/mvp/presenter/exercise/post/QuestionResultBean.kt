package com.braroro.magicpotato.mvp.presenter.exercise.post

/*
 * @desc:上传的单题结果Bean
 */
data class QuestionResultBean (
       val questionId : Int,
       val answer     : String,
       val trueAnswer : String,
       val duration   : Int
       )
