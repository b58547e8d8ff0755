// Stand-in for the app's REST server: part of the app's backend stand-in.
// Exercise area: exercise books (open when free or when their course is joined), trainings and their questions,
// submitted trainings scored against the seed's true answers and kept as results (a class homework item's result when
// sent with homework ids), wrong questions, records by
// month, the leaderboard and the daily check-in.
package backend

import com.google.gson.JsonObject
import java.time.LocalDate

fun Store.trainingsOf(bookId: String?) = where("exercises", "trainings", "bookId", bookId)

fun Store.questionsOf(trainingId: String?) = where("exercises", "questions", "trainingId", trainingId)

fun Store.resultsOf(mid: String) = where("exercises", "results", "mid", mid)

/** each member's latest result of the training */
fun Store.latestResults(trainingId: String?) =
    where("exercises", "results", "trainingId", trainingId).groupBy { it.str("mid") }.values.map { it.last() }

fun Store.exerciseOpen(b: JsonObject, mid: String) = b.str("courseId").isNullOrEmpty() || b.str("semesterId") in joined(mid)

/** a training as the member sees it (TrainBean fields): its latest result of mine, if any */
fun Store.training(t: JsonObject, mid: String): JsonObject = t.deepCopy().apply {
    val r = resultsOf(mid).lastOrNull { it.str("trainingId") == t.str("id") }
    for (k in listOf("total", "correct", "star", "duration", "beatPercent", "createTime")) addProperty(k, r?.str(k) ?: "")
    Store.merge(this, obj("viewNum" to latestResults(t.str("id")).size.toString(), "resultId" to (r?.str("id") ?: ""), "resultTime" to (r?.str("createTime") ?: "")))
}

/** an exercise book as the member sees it (ExerciseBookBean and ExerciseDetailsBean fields) */
fun Store.exerciseBook(b: JsonObject, mid: String, withTrainings: Boolean = false): JsonObject = b.deepCopy().apply {
    val trainings = trainingsOf(b.str("id"))
    Store.merge(this, obj("accessable" to exerciseOpen(b, mid),
        "viewerNum" to trainings.flatMap { t -> latestResults(t.str("id")).map { it.str("mid") } }.toSet().size.toString(),
        "progress" to trainings.count { t -> resultsOf(mid).any { it.str("trainingId") == t.str("id") } }.toString(),
        "semesterDetails" to (semester(b.str("semesterId"))?.str("details") ?: "")))
    if (withTrainings) add("trainings", jsonArray(trainings.map { training(it, mid) }))
}

/** a question with the member's answer (ExerciseTrainQBean fields) */
fun question(q: JsonObject, answer: JsonObject?) = q.deepCopy().apply {
    for (k in listOf("answer", "userAnswer")) addProperty(k, answer?.str("answer") ?: "")
    addProperty("duration", answer?.str("duration") ?: "0")
}

fun answerTo(r: JsonObject, q: JsonObject) = r.getAsJsonArray("answers").objects().firstOrNull { it.str("questionId") == q.str("id") }

fun Store.result(r: JsonObject): JsonObject = r.deepCopy().apply {
    remove("answers")
    addProperty("trainingResultId", r.str("id"))
    addProperty("bookId", find("exercises", "trainings", r.str("trainingId")!!)!!.str("bookId"))
    add("questionResults", jsonArray(questionsOf(r.str("trainingId")).map { q ->
        question(q, answerTo(r, q))
    }))
}

/** my wrong questions: those my latest answer to got wrong (wrongId = the question id), latest first */
fun Store.wrongQuestions(mid: String) = resultsOf(mid).reversed()
    .flatMap { r -> questionsOf(r.str("trainingId")).map { q -> Triple(q, r, answerTo(r, q)) } }
    .distinctBy { it.first.str("id") }.filter { (q, _, a) -> a?.str("answer") != q.str("trueAnswer") }
    .map { (q, r, a) -> question(q, a).apply { addProperty("wrongId", q.str("id")); addProperty("createTime", r.str("createTime")) } }

/** a member's count on the leaderboard: the questions right in the latest result of each training */
fun Store.rightCount(mid: String) = resultsOf(mid).groupBy { it.str("trainingId") }.values.sumOf { it.last()["correct"].asInt }

fun Store.signDays(mid: String) = where("exercises", "signs", "mid", mid).mapNotNull { it.str("date") }.toSet()

/** days signed in a row up to today (or up to yesterday while today is not signed yet) */
fun seriesOf(days: Set<String>): Int {
    var day = LocalDate.now().let { if (it.toString() in days) it else it.minusDays(1) }
    var n = 0
    while (day.toString() in days) { n++; day = day.minusDays(1) }
    return n
}

object ExerciseApi : Area({
    get("exercise-books") { req ->
        val title = req.param("title") ?: ""
        ok(page(store.list("exercises", "exerciseBooks").objects().filter { title in it.str("title")!! }
            .map { store.exerciseBook(it, req.meId) }, req))
    }

    // the exercise books I practised
    get("my/exercise-books") { req ->
        val title = req.param("title") ?: ""
        ok(page(store.list("exercises", "exerciseBooks").objects().map { store.exerciseBook(it, req.meId) }
            .filter { title in it.str("title")!! && it.str("progress") != "0" }, req))
    }

    get("exercise-books/{id}") { req ->
        ok(store.exerciseBook(store.find("exercises", "exerciseBooks", req.path("id")) ?: return@get fail("练习册不存在"), req.meId, true))
    }

    get("exercise-book-details") { req ->
        val t = store.find("exercises", "trainings", req.param("trainingId") ?: "") ?: return@get fail("练习不存在")
        ok(store.exerciseBook(store.find("exercises", "exerciseBooks", t.str("bookId")!!)!!, req.meId, true))
    }

    // trainings to pick for homework, searched by title
    get("trainings") { req ->
        val title = req.param("title") ?: ""
        ok(page(store.list("exercises", "trainings").objects().filter { title in it.str("title")!! }, req))
    }

    // bookId may be "0" (a class homework): the training decides
    get("exercise-books/{bookId}/training/{id}/questions") { req ->
        val t = store.find("exercises", "trainings", req.path("id")) ?: return@get fail("练习不存在")
        if (!store.exerciseOpen(store.find("exercises", "exerciseBooks", t.str("bookId")!!)!!, req.meId)) return@get fail("请先购买课程")
        ok(store.questionsOf(t.str("id")).map { question(it, null) })
    }

    // JSON {homeworkId, homeworkItemId, trainingId, duration, questionResults: [{questionId, answer, trueAnswer, duration}]}:
    // marked against the seed's true answers; star 0-5 by the share right; beatPercent = the share of the others'
    // latest results with fewer right
    post("exercise-books/{bookId}/training/{id}/results") { req ->
        val t = store.find("exercises", "trainings", req.path("id")) ?: return@post fail("练习不存在")
        if (!store.exerciseOpen(store.find("exercises", "exerciseBooks", t.str("bookId")!!)!!, req.meId)) return@post fail("请先购买课程")
        val body = req.json?.asJsonObject ?: return@post fail("答题内容有误")
        val answers = body.getAsJsonArray("questionResults")?.objects()?.filter { !it.str("answer").isNullOrEmpty() } ?: emptyList()
        if (answers.isEmpty()) return@post fail("至少做一道题吧！")
        val questions = store.questionsOf(t.str("id"))
        val correct = questions.count { q -> answers.any { it.str("questionId") == q.str("id") && it.str("answer") == q.str("trueAnswer") } }
        val others = store.latestResults(t.str("id")).filter { it.str("mid") != req.meId }
        val beat = if (others.isEmpty()) 0 else others.count { it["correct"].asInt < correct } * 100 / others.size
        val r = store.add("exercises", "results", obj("mid" to req.meId, "bookId" to req.path("bookId"), "trainingId" to t.str("id"),
            "total" to questions.size.toString(), "correct" to correct.toString(), "star" to Math.round(correct * 5.0 / questions.size).toString(),
            "duration" to (body["duration"]?.asString ?: "0"), "beatPercent" to beat.toString(), "createTime" to now("yyyy-MM-dd HH:mm"),
            "homeworkId" to body["homeworkId"], "homeworkItemId" to body["homeworkItemId"], "answers" to answers))
        store.homeworkDone(body.str("homeworkId"), body.str("homeworkItemId"), req.meId, r.str("id")!!)
        ok(store.result(r))
    }

    // resultId (any member's, e.g. a homework a teacher checks), else my latest of the training
    get("exercise-books/{bookId}/training/{id}/results") { req ->
        val r = req.param("resultId")?.let { store.find("exercises", "results", it) }
            ?: store.resultsOf(req.meId).lastOrNull { it.str("trainingId") == req.path("id") } ?: return@get fail("还没有练习记录")
        ok(store.result(r))
    }

    get("wrong-questions") { req ->
        val title = req.param("title") ?: ""
        ok(page(store.wrongQuestions(req.meId).filter { title in it.str("title")!! }, req))
    }

    get("wrong-questions/{id}") { req ->
        ok(store.wrongQuestions(req.meId).firstOrNull { it.str("wrongId") == req.path("id") } ?: return@get fail("错题不存在"))
    }

    // my results from beginTime to endTime (yyyy-MM-dd), by month, latest first
    get("training-history") { req ->
        val from = req.param("beginTime") ?: ""
        val to = req.param("endTime") ?: "9999"
        val results = store.resultsOf(req.meId).filter { it.str("createTime")!!.take(10) in from..to }.reversed()
        ok(results.groupBy { it.str("createTime")!!.take(7) }.map { (month, rs) ->
            obj("time" to month, "total" to rs.sumOf { it["total"].asInt }.toString(), "correct" to rs.sumOf { it["correct"].asInt }.toString(),
                "trainings" to rs.map { r ->
                    val t = store.find("exercises", "trainings", r.str("trainingId")!!)!!
                    Store.merge(Store.merge(t.pick("id", "no", "title", "bookId"), r.pick("total", "correct", "star", "duration", "beatPercent")),
                        obj("resultId" to r.str("id"), "resultTime" to r.str("createTime"), "exerciseBookTitle" to t.str("exerciseTitle")))
                })
        })
    }

    get("training-history/totalCount") { req ->
        val rs = store.resultsOf(req.meId)
        ok(mapOf("total" to rs.sumOf { it["total"].asInt }.toString(), "correct" to rs.sumOf { it["correct"].asInt }.toString(),
            "duration" to rs.sumOf { it["duration"].asInt }.toString()))
    }

    // members by questions right (rightCount): the first 50 with any, how many have any (count) and my place
    get("exercise/leaderboard") { req ->
        val ranked = store.list("account", "members").objects().map { it to store.rightCount(it.str("id")!!) }
            .filter { it.second > 0 }.sortedByDescending { it.second }
        val place = ranked.indexOfFirst { it.first.str("id") == req.meId }
        ok(obj("leaderboard" to ranked.take(50).map { (m, n) -> obj("mid" to m.str("id"), "name" to m.str("name"), "img" to m.str("img"), "count" to n.toString()) },
            "count" to ranked.size.toString(), "ranking" to if (place < 0) "未上榜" else (place + 1).toString()))
    }

    get("exercise/sign") { req ->
        val days = store.signDays(req.meId)
        ok(obj("totalSignCount" to days.size.toString(), "stars" to store.section("exercises")["signStars"].asString,
            "seriesSignCount" to seriesOf(days).toString(), "hadSign" to (LocalDate.now().toString() in days)))
    }

    // once a day; the day's stars (signStars, by the days in a row) are added to the member's stars
    post("exercise/sign") { req ->
        val today = LocalDate.now().toString()
        if (today in store.signDays(req.meId)) return@post fail("今天已经打卡了")
        store.add("exercises", "signs", obj("mid" to req.meId, "date" to today))
        val stars = store.section("exercises")["signStars"].asString.split(",")
        val star = stars[minOf(seriesOf(store.signDays(req.meId)), stars.size) - 1].toInt()
        store.earnCoins(req.me, star)
        ok("1")
    }
})
