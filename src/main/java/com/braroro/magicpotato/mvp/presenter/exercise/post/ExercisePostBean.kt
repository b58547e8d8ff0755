package com.braroro.magicpotato.mvp.presenter.exercise.post

/*
 * @desc:上传习题结果Bean
 */
data class ExercisePostBean(
        val homeworkId    :  String? = null,
        val homeworkItemId:  String? = null,
        val trainingId    :  Int,
        val duration      :  Int,
        val questionResults: List<QuestionResultBean>
)
